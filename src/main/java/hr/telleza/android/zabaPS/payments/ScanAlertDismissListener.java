/*
 * Dialog button handler that dismisses the scan alert and removes dialog id 5, so a later
 * showDialog builds it again.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;

final class ScanAlertDismissListener implements DialogInterface.OnClickListener
{
	final PaymentOrderActivity activity;
	
	ScanAlertDismissListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.removeDialog(5);
	}	
}
