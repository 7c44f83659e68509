package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Forwards the click to the activity's handleAction.
 */
final class HandleClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	HandleClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.checkRecipientAccount();
	}
}
