package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Forwards the click to the activity's checkRecipientAccount.
 */
final class CheckAccountClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	CheckAccountClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.checkRecipientAccount();
	}
}
