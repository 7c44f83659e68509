/*
 * When a currency is picked, passes the result, cast to String, to the converter's amount field as
 * its currency.
 */
package hr.telleza.android.zabaPS.info;

import hr.telleza.android.widget.ResultListener;

final class CurrencySelectionListener implements ResultListener {

    final CurrencyConverterActivity activity;

    CurrencySelectionListener(CurrencyConverterActivity parent) {
        activity = parent;
    }

    public void onResult(Object result) {
        activity.amountEdit.setCurrency((String) result);
    }
}
