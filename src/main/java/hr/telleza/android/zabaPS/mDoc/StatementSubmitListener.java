/*
 * Turns the MDocStatementActivity form into an order: statementMode picks the remote action and a
 * positional payload, which always starts with the subject's registration number and code. A mode
 * that fails its check shows a toast and leaves payload null, so nothing is sent and the form
 * stays open. Otherwise a RemotingTask is started through TaskExecutor and the form activity
 * finishes.
 */
package hr.telleza.android.zabaPS.mDoc;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.model.Racun;

import java.util.Calendar;

final class StatementSubmitListener implements View.OnClickListener {

        final MDocStatementActivity activity;

        StatementSubmitListener(MDocStatementActivity parent) {
            activity = parent;
        }

        public void onClick(View v) {
            // action and payload stay null for any mode outside 0 to 3, so such a click does
            // nothing.
            String action = null;
            String progressTitle = activity.getString(R.string.generic_progress_title_ipsec);
            Object[] payload = null;

            switch(activity.statementMode) {

            case 0: { //period statement
                action = "narudzbaIzvodaDatum";
                // A single-date period is sent as a range whose start and end are the same date.
                payload = new Object[] {
                activity.poslovniSubjekt.registrationNumber,
                activity.poslovniSubjekt.code,
                activity.periodPicker.getFormattedDate("dd.MM.yyyy"),
                activity.periodPicker.getFormattedDate("dd.MM.yyyy")
                };
                break;
            }
            case 1: { //range statement


                // Sent only when compareDate of the from and to dates is zero or less; otherwise a
                // toast is shown and no payload is built.
                if (DateUtils.compareDate(activity.rangeFromPicker.getDate(), activity.rangeToPicker.getDate()) <= 0) {
                    action = "narudzbaIzvodaDatum";
                    payload = new Object[]{
                            activity.poslovniSubjekt.registrationNumber,
                            activity.poslovniSubjekt.code,
                            activity.rangeFromPicker.getFormattedDate("dd.MM.yyyy"),
                            activity.rangeToPicker.getFormattedDate("dd.MM.yyyy")
                    };
                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.mdoc_date_invalid_message),
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 2: { //number statement
                action = "narudzbaIzvodaBroj";
                // The number and the year are both sent as strings.
                payload = new Object[] {
                activity.poslovniSubjekt.registrationNumber,
                activity.poslovniSubjekt.code,
                String.valueOf(activity.numberRange.getValue()),
                activity.yearPicker.getSelectedValue().toString()
                };
                break;
            }

            case 3: { //monthly statement
                progressTitle = activity.getString(R.string.zaba_progress_title_submit_statement);
                action = "narudzbaMjesecnogIzvjestaja";

                Calendar calendar = Calendar.getInstance(ServerClock.getInstance().getTimeZone());
                calendar.setTime(ServerClock.getInstance().getServerDate());

                // The chosen month is sendable only if it lies before the current server month. An
                // earlier year always passes; otherwise the chosen month must be below the current
                // month counted from 1. In March, for example, MONTH is 2, giving 3, so month 2
                // passes and month 3 does not.
                if(calendar.get(Calendar.YEAR) > (Integer)activity.yearPicker.getSelectedValue() || calendar.get(Calendar.MONTH)+1 > (Integer)activity.monthPicker.getSelectedValue()) {


                payload = new Object[]{
                activity.poslovniSubjekt.registrationNumber,
                activity.poslovniSubjekt.code,
                ((Racun) activity.accountPicker.getSelectedValue()).strippedAccountNumber(),
                activity.monthPicker.getSelectedValue().toString(),
                activity.yearPicker.getSelectedValue().toString()
                };

                }   else {
                    Toast.makeText(activity,
                                   activity.getString(R.string.hr_telleza_android_zabaPS_mDoc_mothly_statement_not_availible),Toast.LENGTH_LONG).show();
                }
                break;
            }

            default: {break;}
            }

            if (payload != null) {
                RemotingTask task = new RemotingTask(activity.app, true, action, payload);
                Intent intent = TaskExecutor.createIntent(activity, task, null, progressTitle, null);

                intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT",
                    (Parcelable)activity.getIntent().getParcelableExtra("hr.telleza.android.zabaPS.RESULT_DATA"));

                activity.startActivity(intent);
                // The form closes as soon as the task is started, so going back from the task does
                // not show it again.
                activity.finish();
            }
        }
}
