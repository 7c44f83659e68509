/*
 * An edit field that keeps the password as bytes in passwordBytes and reports those bytes, not the
 * shown text, as its length. Each constructor runs applyFilters once, which adds a
 * PasswordTextFilter to the end of the input filter chain. setText empties the bytes before the
 * widget's text changes. Saving and restoring state carries the bytes through SavedState, and
 * restoring passes a String built from them back into setText, so that text goes through the
 * filters again.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;

public class PasswordText extends FontEditText {

    /**
     * Starts empty so length() is 0 before any input, and setText replaces it with a fresh empty
     * array.
     */
    byte[] passwordBytes = new byte[0];

    public PasswordText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFilters();
    }

    public PasswordText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFilters();
    }

    /**
     * Builds the filter chain as the existing filters followed by the password filter. If the key
     * listener is itself an InputFilter, it goes just before the password filter: existing [A]
     * with listener L gives [A, L, P], so L screens characters before P sees them.
     */
    private void applyFilters() {
        final InputFilter[] filters = getFilters();
        final InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new PasswordTextFilter(this);

        final KeyListener listener = this.getKeyListener();
        final InputFilter filter[];

        if (listener != null) {
            if (listener instanceof InputFilter) {
                filter = new InputFilter[newFilters.length + 1];
                System.arraycopy(newFilters, 0, filter, 0, newFilters.length);
                InputFilter last = filter[newFilters.length - 1];
                filter[newFilters.length - 1] = (InputFilter) listener;
                filter[newFilters.length] = last;
            } else {
                filter = newFilters;
            }

            // Clearing the key listener and then setting the saved input type again makes TextView
            // apply that type's settings once more.
            final int inputType = this.getInputType();
            this.setKeyListener(null);
            this.setInputType(inputType);
        } else {
            filter = newFilters;
        }

        this.setFilters(filter);
    }

    @Override
    public Editable getText() {
        return super.getText();
    }

    @Override
    public int length() {
        // The length comes from the byte array, so callers get the password length whatever the
        // field displays.
        return passwordBytes.length;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.setText(new String(savedState.passwordBytes));

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState saveState = new SavedState(superState);

        // This stores the array reference itself in the state object, not a copy.
        saveState.passwordBytes = passwordBytes;
        return saveState;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Cleared before super.setText so no bytes from the previous text remain when the new text
        // runs through the filters.
        passwordBytes = new byte[0];
        super.setText(text, type);
    }

    public static class SavedState extends View.BaseSavedState {

        byte[] passwordBytes;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads the length that writeToParcel wrote first, then fills an array of that size.
            passwordBytes = new byte[in.readInt()];
            in.readByteArray(passwordBytes);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The length goes first so the reading constructor can size its array before it reads
            // the bytes.
            out.writeInt(passwordBytes == null ? 0 : passwordBytes.length);
            out.writeByteArray(passwordBytes);
        }

        /**
         * The platform uses this to rebuild a SavedState from a Parcel through the private
         * constructor.
         */
        public static final Creator CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public final Object[] newArray(int i) {
                return new SavedState[i];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
