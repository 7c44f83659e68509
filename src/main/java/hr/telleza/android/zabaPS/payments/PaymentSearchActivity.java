/*
 * Builds the payment search form: an account option picker, an operator radio group, an amount, a
 * from–to date range and four text fields, plus a clear button handled by
 * PaymentSearchClickListener. The account comes from the launching intent, and the SEARCH_E_ORDERS
 * extra decides whether the picker keeps its last two options. The checked operator button id is
 * saved and checked again when the activity is recreated. onResume reopens whichever picker dialog
 * was open. getOperatorType turns the checked button into a numeric code.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.widget.EditPicker;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.Racun;

public class PaymentSearchActivity extends ZabaPSActivity
{
	AmountEdit amountEdit;
	EditText descriptionField;
	EditText noteField;
	EditPicker accountPicker;
	DateEditPicker dateFromPicker;
	DateEditPicker dateToPicker;
	Racun account;
	RadioGroup operatorGroup;
	EditText purposeField;
	EditText referenceField;

	// Maps the checked operator radio button to an operator code, -1 if none matches
	int getOperatorType()
	{
		int type = -1;
		switch (operatorGroup.getCheckedRadioButtonId())
		{
		case 2131230820:
			type = 2;
			break;
		case 2131230821:
			type = 1;
			break;
		case 2131230822:
			type = 0;
			break;
		default:
			break;
		}
		return type;
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.payment_search_layout);
		setTitle(R.string.payment_search_activity_title);

		final Intent intent = getIntent();
		// The account is read from the launching intent and is null if that extra is absent.
		account = (Racun) intent
				.getParcelableExtra("hr.telleza.android.zabaPS.RESULT_DATA");

		Resources resources = getResources();
		String[] accountNames = resources
				.getStringArray(R.array.select_account_related_options);
		TypedArray typedArray = resources
				.obtainTypedArray(R.array.select_account_related_options_icons);

		boolean searchEOrders = intent.getBooleanExtra(
				"hr.telleza.android.zabaPS.SEARCH_E_ORDERS", false);
		// Icons are pulled out of the typed array one by one so it can be recycled right after the
		// loop.
		Drawable[] accountIcons = new Drawable[typedArray.length()];
		for (int i = 0; i < accountIcons.length; i++)
			accountIcons[i] = typedArray.getDrawable(i);
		typedArray.recycle();
		// Option codes match names and icons by index: the first name gets code 7, the second gets
		// 1, and so on.
		Integer[] optionTypes = new Integer[] { new Integer(7),
				new Integer(1), new Integer(2), new Integer(3), new Integer(4),
				new Integer(5), new Integer(8), new Integer(6), new Integer(9),
				new Integer(0) };
		// Without e-order search, the last two names are dropped and icons and codes are cut to
		// the new name count, so all three arrays keep one length. With ten names, eight remain
		// and codes 9 and 0 are no longer offered.
		if (searchEOrders == false)
		{
			accountNames = (String[]) ArrayUtils.copyOf(accountNames,
					accountNames.length - 2, String[].class);
			accountIcons = (Drawable[]) ArrayUtils.copyOf(accountIcons,
					accountNames.length, Drawable[].class);
			optionTypes = (Integer[]) ArrayUtils.copyOf(optionTypes,
					accountNames.length, Integer[].class);
		}

		accountPicker = (EditPicker) findViewById(R.id.picker1);
		accountPicker.setItems(accountNames, accountIcons, optionTypes,
				2131230759);

		operatorGroup = (RadioGroup) findViewById(R.id.radio1);
		amountEdit = (AmountEdit) findViewById(R.id.amount1);
		dateFromPicker = (DateEditPicker) findViewById(R.id.date1);
		dateToPicker = (DateEditPicker) findViewById(R.id.date2);
		// The two pickers are linked in both directions as the start and end of one date range.
		dateFromPicker.setEndDatePicker(dateToPicker);
		dateToPicker.setStartDatePicker(dateFromPicker);
		referenceField = (EditText) findViewById(R.id.reference1);
		descriptionField = (EditText) findViewById(R.id.text1);
		purposeField = (EditText) findViewById(R.id.text2);
		noteField = (EditText) findViewById(R.id.text3);

		// The button is relabelled as a clear button and handed to PaymentSearchClickListener
		// together with this activity.
		Button button = (Button) findViewById(R.id.button1);
		button.setText(R.string.clear_button);
		button.setOnClickListener(new PaymentSearchClickListener(this));
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		// The saved value is a view id, not the code from getOperatorType.
		RadioButton button = (RadioButton) findViewById(state
				.getInt("hr.telleza.android.zabaPS.OPERATOR_TYPE"));
		// If nothing was checked when saving, the stored id is -1, findViewById finds no view and
		// no button is checked.
		if (button != null) button.setChecked(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Only one dialog is reopened, tested in this order: the account picker, then the from
		// date, then the to date.
		if (accountPicker.isDialogShowing())
			accountPicker.showDialog();
		else if (dateFromPicker.isDatePickerShown())
			dateFromPicker.showPickerDialog();
		else if (dateToPicker.isDatePickerShown())
			dateToPicker.showPickerDialog();
	}

	@Override
	protected void onSaveInstanceState(Bundle icicle)
	{
		super.onSaveInstanceState(icicle);
		// Stores the checked button's id, or -1 when none is checked, so onRestoreInstanceState
		// can look the button up directly.
		icicle.putInt("hr.telleza.android.zabaPS.OPERATOR_TYPE",
				operatorGroup.getCheckedRadioButtonId());
	}
}
