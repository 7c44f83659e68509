/*
 * A digits-only NumberKeyListener for a NumberRangeEdit. Its filter trims typed input until the
 * field's value stays at or below the edit's maxValue. It accepts NumberRangeEdit.DIGITS and
 * reports a number input type.
 */
package hr.telleza.android.widget;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

final class NumberRangeKeyListener extends NumberKeyListener {
    final NumberRangeEdit edit;

    NumberRangeKeyListener(NumberRangeEdit rangeEdit) {
        this.edit = rangeEdit;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence item;
        // drop trailing input characters until the resulting value fits the maximum
        while (true) {
            item = super.filter(source, start, end, dest, dstart, dend);
            // super.filter returns null when it keeps the source unchanged, so the current source
            // range itself is the candidate.
            if (item == null) {
                item = source.subSequence(start, end);
            }
            String dst = "" + dest.subSequence(0, dstart) + item + dest.subSequence(dend, dest.length());
            // An empty result, such as deleting every digit, is accepted at once without parsing.
            if ("".equals(dst)) {
                return dst;
            }
            try {
                if (NumberRangeEdit.parseText(this.edit, dst) <= this.edit.maxValue) {
                    break;
                }
            } catch (NumberFormatException e) {
                // digits past what an int holds are past any maximum
            }
            // Shrinking end removes the last inserted character for the next pass.
            end--;
        }
        return item;
    }

    @Override
    protected final char[] getAcceptedChars() {
        return NumberRangeEdit.DIGITS;
    }

    @Override
    public final int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
