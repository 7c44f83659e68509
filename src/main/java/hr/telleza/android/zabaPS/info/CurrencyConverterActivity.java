/*
 * Form for converting an amount between currencies, with source and target pickers, a rate type
 * picker, a date and an amount. Both currency pickers list HRK first, followed by the currencies
 * from the login info. Selections on the source picker go to CurrencySelectionListener, and the
 * submit button goes to CurrencyConvertClickListener; both listeners are given this activity.
 * onResume reopens a picker dialog that was open, checking the pickers in a fixed order, so at
 * most one dialog is reopened.
 */
package hr.telleza.android.zabaPS.info;

import android.os.Bundle;
import android.widget.Button;

import hr.telleza.android.login.LoginTask;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.widget.EditPicker;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;

public class CurrencyConverterActivity
    extends ZabaPSActivity
{
    EditPicker fromCurrency;
    EditPicker toCurrency;
    EditPicker rateTypePicker;

    DateEditPicker datePicker;

    AmountEdit amountEdit;

    /**
     * Read once, when the activity object is constructed, before onCreate runs.
     */
    private LoginTask.LoginInfo loginInfo = LoginTask.getLoginInfo();

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.exchett_rate_convertor_layout );
        setTitle( R.string.currencyConverter );

        String HRK = "HRK";

        // One extra slot holds HRK at index 0; for example, three login currencies give a
        // four-entry list.
        String[] currencies = new String[loginInfo.currencies.length + 1];

        currencies[0] = HRK;

        System.arraycopy( loginInfo.currencies, 0, currencies, 1, loginInfo.currencies.length );

        amountEdit = (AmountEdit) findViewById( R.id.exchettRate_conv_amount_edit );

        fromCurrency = (EditPicker) findViewById( R.id.exchettRate_conv_from_picker );
        fromCurrency.setSelectionListener( new CurrencySelectionListener( this ) );
        fromCurrency.setItems( currencies, currencies );

        toCurrency = (EditPicker) findViewById( R.id.exchettRate_conv_to_picker );
        toCurrency.setItems( currencies, currencies );

        String[] values = getResources().getStringArray( R.array.exchField_values );

        rateTypePicker = (EditPicker) findViewById( R.id.exchettRate_conv_type_picker );

        // The rate types have no separate values array, whereas the currency pickers use the codes
        // for both labels and values.
        rateTypePicker.setItems( values, null );

        datePicker = (DateEditPicker) findViewById( R.id.exchettRate_conv_date_edit );

        Button convert = (Button) findViewById( R.id.basic_button1 );

        convert.setText( R.string.submit );
        convert.setOnClickListener( new CurrencyConvertClickListener( this ) );
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // reopen whichever picker dialog was showing before the activity was paused
        if( fromCurrency.isDialogShowing() )
            fromCurrency.showDialog();
        else if( toCurrency.isDialogShowing() )
            toCurrency.showDialog();
        else if( rateTypePicker.isDialogShowing() )
            rateTypePicker.showDialog();
        else if( datePicker.isDatePickerShown() )
            datePicker.showPickerDialog();
    }
}
