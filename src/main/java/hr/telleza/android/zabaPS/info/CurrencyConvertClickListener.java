/*
 * On a click, reads the source and target currency, the rate type, the amount and the date
 * (dd.MM.yyyy) from CurrencyConverterActivity. It then starts a konverzijaValuta RemotingTask
 * through TaskExecutor, with CurrencyConvertorResultActivity named for the result.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;
import android.view.View;

import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;

final class CurrencyConvertClickListener implements View.OnClickListener {

    final CurrencyConverterActivity activity;

    CurrencyConvertClickListener(CurrencyConverterActivity parent) {
        activity = parent;
    }

    public void onClick(View v) {
        // The rate type is sent as its position in rateTypePicker, not as its value, so reordering
        // that picker's items changes what is sent.
        Object[] payload = new Object[] {
            activity.fromCurrency.getSelectedValue(),
            activity.toCurrency.getSelectedValue(),
            new Integer(activity.rateTypePicker.getSelectedIndex()),
            activity.amountEdit.getAmount(),
            activity.datePicker.getFormattedDate("dd.MM.yyyy")};

        RemotingTask task = new RemotingTask(activity.app, true, "konverzijaValuta", payload);
        Intent intent = TaskExecutor.createIntent(activity, task, null, null, CurrencyConvertorResultActivity.class);
        activity.startActivity(intent);
    }
}
