/*
 * Click handler that passes its stored payment order activity to a static helper on each click,
 * ignoring the clicked view.
 */
package hr.telleza.android.zabaPS.payments;

import android.view.View;

/**
 * Delegates to the static showPasswordPurposes with this activity.
 */
final class PurposeCodeClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	PurposeCodeClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		PaymentOrderActivity.showPasswordPurposes(activity);
	}
}
