/*
 * Click handler that holds the payment order activity and starts its scan on every click, whatever
 * view was clicked.
 */
package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Forwards the click to the activity's startScan.
 */
final class ScanClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	ScanClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.startScan();
	}
}
