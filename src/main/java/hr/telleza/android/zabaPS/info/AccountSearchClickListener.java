/*
 * On a click, gathers the search criteria from the owning AccountSearchActivity into a positional
 * array, wraps it in a RemotingTask for the getPrometi3HUB3 action and starts it through
 * TaskExecutor, with AccountTrafficListActivity named as the screen for the result.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;
import android.view.View;

import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;

final class AccountSearchClickListener implements View.OnClickListener {

    final AccountSearchActivity activity;

    AccountSearchClickListener(AccountSearchActivity parent) {
        activity = parent;
    }

    public void onClick(View v) {
        // The thirteen elements are positional, so their order must match what the remote action
        // reads. The two nulls and the trailing 0 are fixed slots, and both dates are formatted as
        // dd.MM.yyyy.
        Object[] payload = new Object[] {
                activity.account.accountNumber,
                activity.currency,
                null,
                null,
                activity.dateFrom.getFormattedDate("dd.MM.yyyy"),
                activity.dateTo.getFormattedDate("dd.MM.yyyy"),
                activity.amount.getAmount(),
                AccountSearchActivity.getOperator(activity),
                activity.thirdField.getText().toString(),
                activity.secondField.getText().toString(),
                activity.amountField.getText().toString(),
                activity.typePicker.getSelectedValue(),
                new Integer(0)};

        RemotingTask task = new RemotingTask(activity.app, true, "getPrometi3HUB3", payload);
        Intent intent = TaskExecutor.createIntent(activity, task, null, null, AccountTrafficListActivity.class);
        activity.startActivity(intent);
    }
}
