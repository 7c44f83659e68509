/*
 * Form for looking up exchange rates. It has a currency picker filled from the login info's
 * currencies, used as both labels and values, and a date picker; the submit button hands this
 * activity to ExchangeRatesClickListener.
 */
package hr.telleza.android.zabaPS.info;

import android.os.Bundle;
import android.widget.Button;

import hr.telleza.android.login.LoginTask;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.widget.EditPicker;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;

public class ExchangeRatesActivity
    extends ZabaPSActivity
{
    EditPicker currencyPicker;

    DateEditPicker datePicker;

    /**
     * Taken when the activity object is constructed, so onCreate uses the login info current at
     * that moment.
     */
    private final LoginTask.LoginInfo loginInfo = LoginTask.getLoginInfo();

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.exchett_layout );

        currencyPicker = (EditPicker) findViewById( R.id.exchRate_currency_picker );

        currencyPicker.setItems( loginInfo.currencies, loginInfo.currencies );

        datePicker = (DateEditPicker) findViewById( R.id.exchRate_date_edit );

        Button exchettRates = (Button) findViewById( R.id.basic_button1 );

        exchettRates.setText( R.string.submit );
        exchettRates.setOnClickListener( new ExchangeRatesClickListener( this ) );
    }
}
