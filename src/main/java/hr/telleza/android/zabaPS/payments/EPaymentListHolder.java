/*
 * Bundles an EPaymentListActivity with an icon array and a saved e-order array, stored exactly as
 * passed to the constructor.
 */
package hr.telleza.android.zabaPS.payments;

import android.graphics.drawable.Drawable;

import hr.telleza.android.zabaPS.model.SpremljeniENalog;

final class EPaymentListHolder
{
	Drawable[] icons;
	final EPaymentListActivity activity;
	SpremljeniENalog[] orders;

	public EPaymentListHolder(EPaymentListActivity activity, Drawable[] icons,
			SpremljeniENalog[] orders)
	{
		this.activity = activity;
		this.icons = icons;
		this.orders = orders;
	}
}
