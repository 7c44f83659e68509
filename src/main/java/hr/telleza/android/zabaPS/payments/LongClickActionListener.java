package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Opens the picker and returns true so the long click is consumed and no normal click follows.
 */
final class LongClickActionListener implements View.OnLongClickListener
{
	final PaymentOrderActivity activity;
	
	LongClickActionListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public boolean onLongClick(View v)
	{
		activity.loadDepositInstitutions();
		return true;
	}	
}
