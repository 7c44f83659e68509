/*
 * An input filter for a SecurePasswordText that keeps the real characters in a SecureChars buffer
 * and shows only maskChar in the field, one per inserted character. Unless the edit is masking,
 * each change is spliced into a fresh buffer by replaceChars, and the old buffer is wiped.
 */
package hr.telleza.android.widget;

import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;

import hr.telleza.android.utils.SecureChars;

import java.util.Arrays;

final class SecurePasswordFilter implements InputFilter {
    final SecurePasswordText edit;

    SecurePasswordFilter(SecurePasswordText passwordText) {
        this.edit = passwordText;
    }

    /**
     * Builds a new buffer with chars start to end replaced by input, then wipes the old one, so
     * callers must keep the returned buffer. Example: "abcd" with start 1, end 3 and input "X"
     * gives length 4 - 2 + 1 = 3, holding "aXd".
     */
    private static SecureChars replaceChars(SecureChars chars, int start, int end, CharSequence input) {
        char[] oldData = chars.getChars();
        char[] newData = new char[((chars.length() - (end - start)) + input.length())];
        if (start > 0) {
            System.arraycopy(oldData, 0, newData, 0, start);
        }
        for (int i = 0; i < input.length(); i++) {
            newData[start + i] = input.charAt(i);
        }
        if (oldData.length - end > 0) {
            System.arraycopy(oldData, end, newData, start + input.length(), newData.length - (start + input.length()));
        }
        SecureChars ret = SecureChars.wrap(newData);
        chars.wipe();
        return ret;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // end - start is the inserted length, so a pure deletion gives an empty mask.
        char[] chars = new char[(end - start)];
        Arrays.fill(chars, SecurePasswordText.maskChar);
        SpannableString filtered = new SpannableString(new String(chars));
        // While masking is set, the mask is still returned but secureText is not changed.
        if (!this.edit.masking) {
            this.edit.secureText = replaceChars(this.edit.secureText, dstart, dend, source.subSequence(start, end));
            // Places a selection span at the end of the returned mask text.
            Selection.setSelection(filtered, filtered.length());
        }
        return filtered;
    }

}
