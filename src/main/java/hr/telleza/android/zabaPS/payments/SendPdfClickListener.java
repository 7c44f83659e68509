/*
 * Handles the send-PDF dialog. On the positive button it starts a sendPDF remoting task through
 * TaskExecutor, passing the payment id and the typed address. On any button it then dismisses the
 * dialog and removes dialog 3.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;

final class SendPdfClickListener implements DialogInterface.OnClickListener
{
	final PaymentDetailsActivity activity;
	final EditText input;

	SendPdfClickListener(PaymentDetailsActivity paymentDetailsActivity,
			EditText editText)
	{
		activity = paymentDetailsActivity;
		input = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Other buttons than the positive one only close the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			final String email = input.getText().toString();
			// The server call takes the payment id first and the address second.
			final Object[] payLoad = { activity.payment.paymentId, email };
			final RemotingTask task = new RemotingTask(activity.app,
					true, "sendPDF", payLoad);
			final Intent intent = TaskExecutor
					.createIntent(activity, task, null, null, null);
			activity.startActivity(intent);
		}
		dialog.dismiss();
		// Removing dialog 3 drops the managed instance, so the next showDialog(3) creates a new
		// one.
		activity.removeDialog(3);
	}
}
