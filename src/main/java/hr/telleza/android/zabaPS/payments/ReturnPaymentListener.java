package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Closes the signing message by returning result code 4 with the payment and its index, then
 * closing the details screen.
 */
final class ReturnPaymentListener implements DialogInterface.OnClickListener
{
	final PaymentDetailsActivity activity;

	ReturnPaymentListener(PaymentDetailsActivity paymentDetailsActivity)
	{
		activity = paymentDetailsActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Removes dialog 1 rather than only dismissing it, so it is built again the next time it
		// is shown.
		activity.removeDialog(1);

		final Intent intent = new Intent();
		intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_DATA", activity.payment);
		intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_INDEX", activity.paymentIndex);
		activity.setResult(4, intent);
		activity.finish();
	}
}
