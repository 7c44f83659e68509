/*
 * Bundles a PaymentListActivity with an icon array and a saved order array, stored exactly as
 * passed to the constructor.
 */
package hr.telleza.android.zabaPS.payments;

import android.graphics.drawable.Drawable;

import hr.telleza.android.zabaPS.model.SpremljeniNalog;

final class PaymentListHolder
{
	Drawable[] icons;
	final PaymentListActivity activity;
	SpremljeniNalog[] orders;

	public PaymentListHolder(PaymentListActivity activity, Drawable[] icons,
			SpremljeniNalog[] orders)
	{
		this.activity = activity;
		this.icons = icons;
		this.orders = orders;
	}
}
