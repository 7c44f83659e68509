/*
 * Removes the activity's managed dialog 2 on any button press, so the next showDialog(2) builds a
 * new dialog instead of reusing the old instance.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;

final class RejectDialogDismissListener implements DialogInterface.OnClickListener
{
	final PaymentDetailsActivity activity;

	RejectDialogDismissListener(PaymentDetailsActivity paymentDetailsActivity)
	{
		activity = paymentDetailsActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.removeDialog(2);
	}
}
