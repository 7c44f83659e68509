/*
 * Builds the search form for one account's transactions, with a type picker, amount fields with a
 * comparison operator, and a date range. The package-visible fields and the static getOperator let
 * AccountSearchWatcher, which listens to the three amount fields, and AccountSearchClickListener,
 * which runs on the search button, read the form. The dates are bounded by the server clock. The
 * checked operator is kept through recreation, and any picker dialog that was open is shown again
 * on resume.
 */
package hr.telleza.android.zabaPS.info;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.widget.EditPicker;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.Racun;

import java.util.Date;

/**
 * Aktivnost za pripremu pretrazivanja po racunu.
 * 
 */
public class AccountSearchActivity extends ZabaPSActivity {
    EditPicker typePicker;
    EditText amountField, secondField, thirdField;
    RadioGroup operatorGroup;
    AmountEdit amount;
    DateEditPicker dateFrom,dateTo;
    /**
     * Optional; it is applied to the amount widget only when non-empty.
     */
    String currency = null;
    Racun account = null;
    
    /** Vraca operator usporedbe iznosa prema odabranom radio gumbu. */
    static String getOperator(AccountSearchActivity activity) {
        String operator = "=";
        switch (activity.operatorGroup.getCheckedRadioButtonId()) {
            case 2131230742:
                operator = "<";
                break;
            case 2131230743:
                operator = "=";
                break;
            case 2131230744:
                operator = ">";
                break;
            default:
                break;
        }
        return operator;
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = (Racun) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.RESULT_DATA");
		currency = getIntent().getStringExtra("hr.telleza.android.zabaPS.RESULT_CURRENCY");
        setContentView(2130903040);
        setTitle(account.strippedAccountNumber());

		Resources res = getResources();
		String[] types = res.getStringArray(2131165193);
        typePicker = (EditPicker) findViewById(R.id.category);
        
        // The values 10, 11 and 12 are paired by position with the type names from the string
        // array.
        Integer[] integers = new Integer[] { new Integer(10), new Integer(11), new Integer(12)};
        typePicker.setItems(types, integers);

        amountField = (EditText) findViewById(2131230746);
        secondField = (EditText) findViewById(R.id.amount_second);
        thirdField = (EditText) findViewById(R.id.amount_third);
        operatorGroup = (RadioGroup) findViewById(R.id.amount_operator);
        amount = (AmountEdit) findViewById(2131230745);
        dateFrom = (DateEditPicker) findViewById(R.id.date_from);
        dateTo = (DateEditPicker) findViewById(R.id.date_to);
		if(currency != null && currency.length() > 0)
			amount.setCurrency(currency);

        AccountSearchWatcher watcher = new AccountSearchWatcher(this);
        amountField.addTextChangedListener(watcher);
        secondField.addTextChangedListener(watcher);
        thirdField.addTextChangedListener(watcher);
        
        // The server's date rather than the device clock bounds the range; From defaults to its
        // own minimum, the earliest allowed date.
        Date sysdate = ServerClock.getInstance().getServerDate();
        Date first_day = DateUtils.shiftDate(sysdate, 0, -90);
        dateFrom.setMinDate(first_day);
        dateFrom.setDate(first_day);
        dateFrom.setMaxDate(sysdate);
        dateTo.setMaxDate(sysdate);
        // The two pickers are linked so each can limit the other.
        dateFrom.setEndDatePicker(dateTo);
        dateTo.setStartDatePicker(dateFrom);
        
        Button search = (Button) findViewById(R.id.car_search_btn);
        search.setText(2131099742);
        search.setOnClickListener(new AccountSearchClickListener(this));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        // Restores the radio button whose id was saved in onSaveInstanceState; with none checked
        // (-1) there is no button to restore.
        super.onRestoreInstanceState(savedState);
        RadioButton button = (RadioButton)findViewById(savedState.getInt("hr.telleza.android.zabaPS.OPERATOR_TYPE"));
        if(button != null) button.setChecked(true);
    }
  
    /**
     * Only one dialog is shown again, checked in the order type picker, From, To.
     */
    @Override
	protected void onResume() {
		super.onResume();
		if(typePicker.isDialogShowing())
			typePicker.showDialog();
		else if(dateFrom.isDatePickerShown())
			dateFrom.showPickerDialog();
		else if(dateTo.isDatePickerShown())
			dateTo.showPickerDialog();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// The id is -1 when no operator is checked, and then onRestoreInstanceState finds no
    	// button.
    	outState.putInt("hr.telleza.android.zabaPS.OPERATOR_TYPE", operatorGroup.getCheckedRadioButtonId());
    }
}
