/*
 * Click handler that calls the payment order activity's loadDepositInstitutions on every click,
 * ignoring which view was clicked.
 */
package hr.telleza.android.zabaPS.payments;

import android.view.View;

final class BankPickerClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	BankPickerClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.loadDepositInstitutions();
	}
}
