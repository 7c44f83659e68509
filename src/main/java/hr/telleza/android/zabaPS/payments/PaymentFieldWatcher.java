package hr.telleza.android.zabaPS.payments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RadioButton;

import hr.telleza.android.zabaPS.R;

/**
 * Keeps the reference field and the model/purpose-code fields mutually exclusive: text in one
 * group disables and clears the other, and the payment option follows from the resulting code.
 */
final class PaymentFieldWatcher implements TextWatcher
{
	final PaymentOrderActivity activity;
	
	PaymentFieldWatcher(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void afterTextChanged(Editable s)
	{
		String ortCode = null;
		
		boolean modelFieldHasText = activity.modelField.getText().length() > 0;
		boolean purposeCodeFieldHasText = activity.purposeCodeField.getText().length() > 0;
		
		if (activity.referenceField.getText().length() > 0)
		{
			activity.modelField.setEnabled(false);
			activity.purposeCodeField.setEnabled(false);
			activity.payerField.setEnabled(false);
			activity.payeeField.setEnabled(false);
			
			// clear the other fields without re-triggering this watcher
			if (!activity.modelField.getText().equals(s))
			{
				// Detached before setText so clearing does not re-enter afterTextChanged
				// recursively.
				activity.modelField.removeTextChangedListener(this);
				activity.modelField.setText("");
				activity.modelField.addTextChangedListener(this);
			}
			if (purposeCodeFieldHasText)
			{
				activity.purposeCodeField.removeTextChangedListener(this);
				activity.purposeCodeField.setText("");
				activity.purposeCodeField.addTextChangedListener(this);
			}
			
			// The reference text wins over any model or purpose code when both are present.
			ortCode = activity.referenceField.getText().toString();
		}
		else if (modelFieldHasText || purposeCodeFieldHasText)
		{
			activity.referenceField.setEnabled(false);
			activity.amountField.setEnabled(false);
					
			if (!activity.referenceField.getText().equals(s))
			{
				activity.referenceField.removeTextChangedListener(this);
				activity.referenceField.setText("");
				activity.referenceField.addTextChangedListener(this);
			}
			
			ortCode = activity.purposeCodeField.getText().toString();
		}
		else
		{
			activity.referenceField.setEnabled(true);
			activity.modelField.setEnabled(true);
			activity.purposeCodeField.setEnabled(true);
			activity.payerField.setEnabled(true);
			activity.payeeField.setEnabled(true);
			activity.amountField.setEnabled(true);
			ortCode = "";
		}
		
		// payment option validation
		RadioButton radioOptionRef = (RadioButton)activity.findViewById(R.id.radioOptionRef);
		// A valid code forces the hub option and locks the reference option; otherwise the
		// reference option is selectable again.
		if (PaymentOrderActivity.isValidCode(ortCode))
		{
			radioOptionRef.setEnabled(false);
			activity.radioGroup.check(R.id.radioOptionHub);
		}
		else
			radioOptionRef.setEnabled(true);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
