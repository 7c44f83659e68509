package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Forwards the click to the activity's resetFields.
 */
final class ResetClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	ResetClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.openTemplates();
	}
}
