/*
 * Dialog button handler that removes dialog 0, so it is rebuilt the next time it is shown, and
 * then shows dialog 1 in its place.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;

final class ReshowDialogListener implements DialogInterface.OnClickListener
{
	final PaymentOrderActivity activity;
	
	ReshowDialogListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		activity.removeDialog(0);
		activity.showDialog(1);
	}	
}
