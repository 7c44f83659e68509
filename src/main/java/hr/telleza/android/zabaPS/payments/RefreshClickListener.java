package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Forwards the click to the activity's refresh.
 */
final class RefreshClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	RefreshClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.startScan();
	}
}
