package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;

/**
 * which indexes depositInstitutionCodes directly, so the dialog items must list codes in the same
 * order.
 */
final class SetBankCodeListener implements DialogInterface.OnClickListener
{
	final PaymentOrderActivity activity;
	
	SetBankCodeListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.paymentOrder.currency = PaymentOrderActivity.depositInstitutionCodes[which];
		// Setting the field text fires its text watchers as well.
		activity.bankCodeEdit.setText(activity.paymentOrder.currency);
	}
}
