/*
 * Mirrors FromDateWatcher for edits to the end date. It clamps the start so it is neither after
 * the end nor earlier than the end shifted by -30 through DateUtils.shiftDate.
 */
package hr.telleza.android.zabaPS.mDoc;

import android.text.Editable;
import android.text.TextWatcher;

import hr.telleza.android.utils.DateUtils;

import java.util.Date;

final class ToDateWatcher implements TextWatcher {

    final MDocStatementActivity activity;

    ToDateWatcher(MDocStatementActivity parent) {
        activity = parent;
    }

    public void afterTextChanged(Editable s) {
        Date fromDate = activity.rangeFromPicker.getDate();
        Date toDate = activity.rangeToPicker.getDate();

        Date minFromDate = DateUtils.shiftDate(toDate, 0, -30);

        // A start after the end snaps to the end; otherwise a start before the lower bound is
        // raised to it. Only the from picker is ever changed.
        if (fromDate.after(toDate)) {
            activity.rangeFromPicker.setDate(toDate);
        } else if (minFromDate.after(fromDate)) {
            activity.rangeFromPicker.setDate(minFromDate);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
