/*
 * Click handler that opens the templates through the payment order activity it holds, on each
 * click and regardless of the view.
 */
package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Forwards the click to the activity's openTemplates.
 */
final class TemplatesClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	TemplatesClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.openTemplates();
	}
}
