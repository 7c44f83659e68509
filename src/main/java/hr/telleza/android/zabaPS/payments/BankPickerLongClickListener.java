/*
 * Long-click handler that runs the same loadDepositInstitutions call as the plain bank picker
 * click.
 */
package hr.telleza.android.zabaPS.payments;

import android.view.View;

final class BankPickerLongClickListener implements View.OnLongClickListener
{
	final PaymentOrderActivity activity;
	
	BankPickerLongClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public boolean onLongClick(View v)
	{
		activity.loadDepositInstitutions();
		// Returning true marks the long click as consumed, so no plain click follows it.
		return true;
	}	
}
