/*
 * Text watcher that enables the given button only while the watched text is non-empty, checking on
 * every change.
 */
package hr.telleza.android.zabaPS.payments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class ButtonEnableWatcher implements TextWatcher
{
	final PaymentOrderActivity activity;
	final Button button;
	
	ButtonEnableWatcher(PaymentOrderActivity activity, Button button)
	{
		super();
		
		this.activity = activity;
		this.button = button;
	}

	public void afterTextChanged(Editable s)
	{
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Deleting the last character gives length 0 and disables the button, and typing one
		// character enables it again.
		this.button.setEnabled(s.length() > 0);
	}
}
