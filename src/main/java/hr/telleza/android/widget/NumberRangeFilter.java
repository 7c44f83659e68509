/*
 * An input filter for a NumberRangeEdit. With displayValues set, it accepts a change only if the
 * resulting text, ignoring case, begins some display value, and rejects it otherwise. Without
 * displayValues, it hands the change to the edit's own filter.
 */
package hr.telleza.android.widget;

import android.text.InputFilter;
import android.text.Spanned;

final class NumberRangeFilter implements InputFilter {
    final NumberRangeEdit edit;

    NumberRangeFilter(NumberRangeEdit rangeEdit) {
        this.edit = rangeEdit;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence ret;
        if (this.edit.displayValues != null) {
            ret = String.valueOf(source.subSequence(start, end));
            // Builds the text as it would be after the change. For example, dest "ja" with "n"
            // inserted at 2 gives "jan", which is kept if a value like "January" exists.
            String newType = ("" + dest.subSequence(0, dstart) + ret + dest.subSequence(dend, dest.length())).toLowerCase();
            // accept only input that is a prefix of one of the allowed values
            for (String s : this.edit.displayValues) {
                if (s.toLowerCase().startsWith(newType)) {
                    return ret;
                }
            }
            // Returning "" drops the inserted text and keeps the rest of the field. Clearing the
            // field gives "", which every value starts with, so that passes whenever displayValues
            // has an entry.
            return "";
        }
        ret = this.edit.filter.filter(source, start, end, dest, dstart, dend);
        return ret;
    }

}
