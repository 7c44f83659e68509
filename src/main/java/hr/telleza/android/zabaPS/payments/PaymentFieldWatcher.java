package hr.telleza.android.zabaPS.payments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RadioButton;

import hr.telleza.android.zabaPS.R;

/**
 * Keeps the IBAN field and the account-number/bank-code fields mutually exclusive: text in one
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
		String recipientCode = null;
		
		boolean accountNumberFieldHasText = activity.accountNumberEdit.getText().length() > 0;
		boolean bankCodeFieldHasText = activity.bankCodeEdit.getText().length() > 0;
		
		if (activity.recipientIbanEdit.getText().length() > 0)
		{
			activity.accountNumberEdit.setEnabled(false);
			activity.bankCodeEdit.setEnabled(false);
			activity.bankPickerButton.setEnabled(false);
			activity.checkAccountButton.setEnabled(false);
			
			// clear the other fields without re-triggering this watcher
			if (!activity.accountNumberEdit.getText().equals(s))
			{
				// Detached before setText so clearing does not re-enter afterTextChanged
				// recursively.
				activity.accountNumberEdit.removeTextChangedListener(this);
				activity.accountNumberEdit.setText("");
				activity.accountNumberEdit.addTextChangedListener(this);
			}
			if (bankCodeFieldHasText)
			{
				activity.bankCodeEdit.removeTextChangedListener(this);
				activity.bankCodeEdit.setText("");
				activity.bankCodeEdit.addTextChangedListener(this);
			}
			
			// The IBAN wins over any account number or bank code when both are present.
			recipientCode = activity.recipientIbanEdit.getText().toString();
		}
		else if (accountNumberFieldHasText || bankCodeFieldHasText)
		{
			activity.recipientIbanEdit.setEnabled(false);
			activity.checkIbanButton.setEnabled(false);
					
			if (!activity.recipientIbanEdit.getText().equals(s))
			{
				activity.recipientIbanEdit.removeTextChangedListener(this);
				activity.recipientIbanEdit.setText("");
				activity.recipientIbanEdit.addTextChangedListener(this);
			}
			
			recipientCode = activity.bankCodeEdit.getText().toString();
		}
		else
		{
			activity.recipientIbanEdit.setEnabled(true);
			activity.accountNumberEdit.setEnabled(true);
			activity.bankCodeEdit.setEnabled(true);
			activity.bankPickerButton.setEnabled(true);
			activity.checkAccountButton.setEnabled(true);
			activity.checkIbanButton.setEnabled(true);
			recipientCode = "";
		}
		
		// payment option validation
		RadioButton radioOptionRef = (RadioButton)activity.findViewById(R.id.radioOptionRef);
		// An IBAN or bank code of the bank's own account (Racun.isSpecialAccount) forces the hub
		// option and locks the reference option; otherwise the reference option is selectable again.
		if (PaymentOrderActivity.isValidAccountNumber(recipientCode))
		{
			radioOptionRef.setEnabled(false);
			activity.executionMethodGroup.check(R.id.radioOptionHub);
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
