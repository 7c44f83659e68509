/*
 * Dialog button handler that closes the payment order activity whichever button was pressed, since
 * the which argument is ignored.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener
{
	final PaymentOrderActivity activity;
	
	FinishActivityListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}	
}
