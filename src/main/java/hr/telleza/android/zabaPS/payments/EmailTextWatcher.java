/*
 * Enables the given button only while the watched text holds an @ with at least one character on
 * each side, rechecked after every edit.
 */
package hr.telleza.android.zabaPS.payments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class EmailTextWatcher implements TextWatcher
{
	final PaymentDetailsActivity activity;
	final Button button;

	EmailTextWatcher(PaymentDetailsActivity paymentDetailsActivity,
			Button button)
	{
		activity = paymentDetailsActivity;
		this.button = button;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// matches needs the whole text to fit the pattern, so "a@b" enables the button while "@b"
		// and "a@" disable it.
		button.setEnabled(s.toString().matches(".+@.+"));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{

	}
}
