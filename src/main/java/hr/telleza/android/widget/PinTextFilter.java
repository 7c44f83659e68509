/*
 * Keeps a PINText's real value in pinBytes, while the field shows one asterisk per inserted
 * character. Each change is spliced into the byte array at the field's offsets.
 */
package hr.telleza.android.widget;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

final class PinTextFilter implements InputFilter {
    final PINText edit;

    PinTextFilter(PINText pinText) {
        this.edit = pinText;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        for (int i = start; i < end; i++) {
            b.append('*');
        }
        byte[] pinBytes = this.edit.pinBytes;
        byte[] input = source.subSequence(start, end).toString().getBytes();
        // dstart and dend are used directly as byte offsets, so they line up when each character
        // encodes to one byte, as ASCII characters do. Example: pinBytes "123" with range 1 to 2
        // replaced by "9" gives length 3 - 1 + 1 = 3, holding "193".
        byte[] update = new byte[((pinBytes.length - (dend - dstart)) + input.length)];
        if (dstart > 0) {
            // An insertion at the start has no leading bytes to copy.
            System.arraycopy(pinBytes, 0, update, 0, dstart);
        }
        System.arraycopy(input, 0, update, dstart, input.length);
        if (pinBytes.length - dend > 0) {
            System.arraycopy(pinBytes, dend, update, dstart + input.length, update.length - (dstart + input.length));
        }
        this.edit.pinBytes = update;
        return b;
    }
}
