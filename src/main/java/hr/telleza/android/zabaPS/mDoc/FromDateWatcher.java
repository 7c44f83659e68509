/*
 * Clamps the end of the statement range whenever the start date text changes. The to date is kept
 * no earlier than the from date and no later than the date DateUtils.shiftDate gives for an offset
 * of 30 from it.
 */
package hr.telleza.android.zabaPS.mDoc;

import android.text.Editable;
import android.text.TextWatcher;

import hr.telleza.android.utils.DateUtils;

import java.util.Date;

final class FromDateWatcher implements TextWatcher {

    final MDocStatementActivity activity;

    FromDateWatcher(MDocStatementActivity parent) {
        activity = parent;
    }

    public void afterTextChanged(Editable s) {
        // from
        Date fromDate = activity.rangeFromPicker.getDate();
        // to
        Date toDate = activity.rangeToPicker.getDate();

        Date maxToDate = DateUtils.shiftDate(fromDate, 0, 30);

        // Only one correction runs. An end before the start snaps to the start; otherwise an end
        // past the maximum snaps to the maximum.
        if (fromDate.after(toDate)) {
            activity.rangeToPicker.setDate(fromDate);
        } else if (toDate.after(maxToDate)) {
            activity.rangeToPicker.setDate(maxToDate);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
