/*
 * Click handler that holds the payment order activity and runs its recipient IBAN check on each
 * click, whatever view fired it.
 */
package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Forwards the click to the activity's checkRecipientIban.
 */
final class CheckIbanClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	CheckIbanClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.checkRecipientIban();
	}
}
