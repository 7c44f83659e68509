package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Forwards the click to the activity's showInfo.
 */
final class InfoClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	InfoClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.checkRecipientIban();
	}
}
