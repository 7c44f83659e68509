/*
 * A PIN field that keeps its digits in a SecureChars and shows one '*' per digit. setText decides
 * everything: a SecureChars becomes the new pin once the old one is wiped, and any other text
 * wipes the pin and empties the display. setPin and clearPin go through setText and move the
 * cursor to the end. The field gives input methods no connection, and the key callbacks shown all
 * defer to onKeyDown, which never edits anything itself.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import hr.telleza.android.utils.SecureChars;

import java.util.Arrays;

/**
 * PIN EditText 
 */
public class SecurePINText extends FontEditText {

	/**
	 * This class only ever assigns SecureChars objects here, never null, and a wiped instance
	 * counts as length 0.
	 */
	protected SecureChars pin = SecureChars.newEmpty();

	public SecurePINText(Context context) {
		super(context);
		initialize();
	}

	public SecurePINText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public SecurePINText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		setInputType(InputType.TYPE_NULL);
		setCursorVisible(true);
		// Changing the input type sets the text again, which wipes the pin: start from a fresh one.
		clearPin();
	}

	/**
	 * Returns the current pin.
	 */
	public final SecureChars getPin() {
		return pin;
	}

	/**
	 * Sets current pin value and places cursor at the end of text.
	 */
	public final void setPin(SecureChars pin) {
		// A null argument becomes a new empty SecureChars, so setText always takes its SecureChars
		// branch here.
		this.setText(null == pin ? SecureChars.newEmpty() : pin, BufferType.NORMAL);
		this.setSelection(length());
	}

	/**
	 * Compares pin contents with SecureChars.contentEquals, and a null other field gives false.
	 */
	public final boolean isSamePin(SecurePINText otherPIN) {
		return otherPIN == null ? false : SecureChars.contentEquals(this.pin, otherPIN.pin);
	}

	public final void clearPin() {
		setPin(null); // null sets SecureChars.newEmpty() 
	}

	@Override
	public boolean checkInputConnectionProxy(View view) {
		return false;
	}

	@Override
	public boolean isTextSelectable() {
		return false;
	}

	@Override
	public int length() {
		return (null == pin || pin.isWiped()) ? 0 : pin.length();
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Returning null gives an input method no connection, so a soft keyboard cannot type into
		// this field.
		return null;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// super always receives false, so the base class never runs its gained-focus handling.
		// When the field gains focus, the current pin is set again, which redraws the stars and
		// puts the cursor at the end.
		super.onFocusChanged(false, direction, previouslyFocusedRect);
		if (focused) {
			setPin(pin);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// System keys and the four directional pad keys make this return false so they pass on.
		// Every other key returns true and is consumed without inserting anything.
		@SuppressWarnings("all")
		boolean ignore = event.isSystem() || 
		keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
		keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
		keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
		keyCode == KeyEvent.KEYCODE_DPAD_UP;

		return !ignore;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Each of these callbacks reuses onKeyDown's decision for the same key code.
		return onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	@Override
	protected void onSelectionChanged(int pointerIndexStart, int pointerIndexEnd) {
		try {
			// Any change of selection is pushed back to the end of the text.
			setSelection(length());
			if (0 == System.currentTimeMillis()) {
				throw new Exception("Proguard fix :)");
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text instanceof SecureChars) {
			// The old pin is wiped unless the same object is passed again, as happens when
			// setPin(pin) runs on focus.
			if (pin != null && pin != text) {
				pin.wipe();
			}
			this.pin = (SecureChars) text;

			final char[] stars;
			// A wiped pin is replaced by a fresh empty one, so later calls get a usable object.
			// Otherwise a 4-digit pin shows "****".
			if (pin.isWiped()) {
				stars = new char[0];
				pin = SecureChars.newEmpty();
			} else {
				stars = new char[pin.length()];
				Arrays.fill(stars, '*');
			}
			super.setText(new String(stars), BufferType.NORMAL);
		} else {
			// Any text that is not a SecureChars wipes the pin, and the field keeps the wiped
			// instance, which length() reads as 0.
			if (pin != null) {
				pin.wipe();
			}
			super.setText("", type);
		}
	}
}
