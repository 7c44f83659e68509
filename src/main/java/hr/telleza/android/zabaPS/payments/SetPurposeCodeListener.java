/*
 * Dialog item handler that stores the chosen value as the order's payer reference and shows it in
 * the purpose code field.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;

final class SetPurposeCodeListener implements DialogInterface.OnClickListener
{
	final PaymentOrderActivity activity;
	final String[] values;
	
	SetPurposeCodeListener(PaymentOrderActivity activity, String[] values)
	{
		super();
		this.activity = activity;
		this.values = values;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// which indexes values directly, so the array must follow the order of the dialog's items.
		activity.paymentOrder.payerReference = values[which];
		activity.purposeCodeEdit.setText(activity.paymentOrder.payerReference);
	}
}
