/*
 * On a click, sends the chosen date (dd.MM.yyyy) and currency as a getTecajnaListaHUB3
 * RemotingTask through TaskExecutor, with ExchangeRateDetailsActivity named for the result.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;
import android.view.View;

import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;

final class ExchangeRatesClickListener implements View.OnClickListener {
        
    final ExchangeRatesActivity activity;

    ExchangeRatesClickListener(ExchangeRatesActivity parent) {
        activity = parent;
    }

    public void onClick(View v) {
        Object[] payload = new Object[] {
            activity.datePicker.getFormattedDate("dd.MM.yyyy"),
            activity.currencyPicker.getSelectedValue()
        };

        RemotingTask task = new RemotingTask(activity.app, true, "getTecajnaListaHUB3", payload);
        Intent intent = TaskExecutor.createIntent(activity, task, null, null, ExchangeRateDetailsActivity.class);
        // The selected currency also rides on the intent as an extra, cast to String, alongside
        // the task.
        intent.putExtra("hr.telleza.android.zabaPS.SELECTED_CURRENCY", (String) activity.currencyPicker.getSelectedValue());
        activity.startActivity(intent);
    }
}
