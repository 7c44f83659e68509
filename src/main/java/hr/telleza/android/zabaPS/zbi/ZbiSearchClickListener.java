/*
 * Click handler for the search button. It maps the search type to a remote operation and its
 * arguments, builds a RemotingTask, and lets TaskExecutor wrap it in an intent for
 * ZbiSearchDetailsActivity. The type is passed on so the results screen can pick its layout. Types
 * 2, 3 and 4 send the account number and the two dates. Any other type sends getZbiPrometi with
 * the fund code and radio choice as well.
 */
package hr.telleza.android.zabaPS.zbi;

import android.content.Intent;
import android.view.View;

import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.model.FondInfo;
import hr.telleza.android.zabaPS.model.Racun;

final class ZbiSearchClickListener implements View.OnClickListener {
    final ZbiSearchActivity activity;
    final int type;
    final Racun account;
    final FondInfo fund;

    ZbiSearchClickListener(ZbiSearchActivity activity, int type, Racun account, FondInfo fund) {
        this.activity = activity;
        this.type = type;
        this.account = account;
        this.fund = fund;
    }

    @Override
    public final void onClick(View v) {
        String operation;
        Object[] params;
        int option;
        switch (type) {
            // The default branch takes type 1 and every unlisted type such as 0; it needs both
            // account and fund to be non-null.
            default:
                // Stays -1 when no radio button is checked or the group is hidden, and is sent as
                // the string "-1"; checking type_demand sends "1".
                option = -1;
                switch (activity.typeGroup.getCheckedRadioButtonId()) {
                    case R.id.type_all:
                        option = 0;
                        break;
                    case R.id.type_demand:
                        option = 1;
                        break;
                    case R.id.type_fund:
                        option = 2;
                        break;
                }
	            operation = "getZbiPrometi";
                // The argument order is account, fund code, option, then From and To, both
                // formatted as dd.MM.yyyy strings.
                params = new Object[]{account.accountNumber, fund.code, String.valueOf(option),
                        activity.dateFrom.getFormattedDate("dd.MM.yyyy"), activity.dateTo.getFormattedDate("dd.MM.yyyy")};
                break;
            case 4:
	            operation = "getZbiIzvjestaji";
                params = new Object[]{account.accountNumber,
                        activity.dateFrom.getFormattedDate("dd.MM.yyyy"), activity.dateTo.getFormattedDate("dd.MM.yyyy")};
                break;
            case 2:
	            operation = "getZbiUnrealizedDemandsWaiting";
                params = new Object[]{account.accountNumber,
                        activity.dateFrom.getFormattedDate("dd.MM.yyyy"), activity.dateTo.getFormattedDate("dd.MM.yyyy")};
                break;
            case 3:
	            operation = "getZbiUnrealizedDemandsDeclined";
                params = new Object[]{account.accountNumber,
                        activity.dateFrom.getFormattedDate("dd.MM.yyyy"), activity.dateTo.getFormattedDate("dd.MM.yyyy")};
                break;
        }

        RemotingTask task = new RemotingTask(activity.app, true, operation, params);
        Intent intent = TaskExecutor.createIntent(
                this.activity, task, null, null, ZbiSearchDetailsActivity.class);
        // ZbiSearchDetailsActivity switches on this same type to decode the payload, so the two
        // switches must stay in step.
        intent.putExtra("hr.telleza.android.zabaPS.SEARCH_TYPE", type);
        activity.startActivity(intent);
    }
}
