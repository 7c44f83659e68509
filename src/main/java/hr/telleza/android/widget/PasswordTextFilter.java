/*
 * Keeps a PasswordText's real value as bytes in passwordBytes, while the field shows one asterisk
 * per inserted character. Each change is spliced into the byte array at the matching position, so
 * the array and the visible mask change together on every edit.
 */
package hr.telleza.android.widget;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

final class PasswordTextFilter implements InputFilter {
    final PasswordText edit;

    PasswordTextFilter(PasswordText passwordEdit) {
        this.edit = passwordEdit;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        for (int i = start; i < end; i++) {
            b.append('*');
        }
        byte[] passwordBytes = this.edit.passwordBytes;
        byte[] input = source.subSequence(start, end).toString().getBytes();
        // The field's character offsets become byte offsets into passwordBytes.
        String old = new String(passwordBytes);
        // Offsets use the platform default charset. With UTF-8, old text "aéb" and dstart 2 give
        // byte offset 3, since é takes two bytes.
        dstart = old.substring(0, dstart).getBytes().length;
        dend = old.substring(0, dend).getBytes().length;
        // The new length is the old length minus the replaced byte range plus the inserted bytes.
        // For example, 5 bytes with bytes 1 to 3 replaced by 1 byte gives 5 - 2 + 1 = 4.
        byte[] update = new byte[((passwordBytes.length - (dend - dstart)) + input.length)];
        if (dstart > 0) {
            System.arraycopy(passwordBytes, 0, update, 0, dstart);
        }
        System.arraycopy(input, 0, update, dstart, input.length);
        if (passwordBytes.length - dend > 0) {
            // The tail after dend moves to sit after the inserted bytes.
            System.arraycopy(passwordBytes, dend, update, dstart + input.length, update.length - (dstart + input.length));
        }
        this.edit.passwordBytes = update;
        // The returned asterisks replace the typed text in the field, so the field holds only the
        // mask.
        return b;
    }
}
