/*
 * Dialog button handler that finishes the payment order activity, except when the activity was
 * started with the template-mode extra set to true.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;

final class FinishUnlessTemplateListener implements DialogInterface.OnClickListener
{
	final PaymentOrderActivity activity;
	
	FinishUnlessTemplateListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		// A missing extra counts as false, so the activity finishes.
		if (!activity.getIntent().getBooleanExtra("hr.telleza.android.zabaPS.IS_TEMPLATE_MODE", false))
			activity.finish();
	}	
}
