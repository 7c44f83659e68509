/*
 * Dialog button handler that dismisses the error dialog and then removes dialog id 3, so a later
 * showDialog builds it again.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;

final class ErrorDialogDismissListener implements DialogInterface.OnClickListener
{
	final PaymentOrderActivity activity;
	
	ErrorDialogDismissListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.removeDialog(3);
	}	
}
