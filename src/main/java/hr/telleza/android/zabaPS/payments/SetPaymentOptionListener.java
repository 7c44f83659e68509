package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;

/**
 * which indexes purposeCodes directly, so the dialog items must list codes in the same order.
 */
final class SetPaymentOptionListener implements DialogInterface.OnClickListener
{
	final PaymentOrderActivity activity;
	
	SetPaymentOptionListener(PaymentOrderActivity activity)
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
