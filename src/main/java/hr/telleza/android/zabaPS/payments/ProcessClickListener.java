package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Delegates to the static processPayment with this activity.
 */
final class ProcessClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	ProcessClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		PaymentOrderActivity.showPasswordPurposes(activity);
	}
}
