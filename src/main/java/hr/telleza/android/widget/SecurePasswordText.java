/*
 * A password field that keeps the real characters in a SecureChars and shows the same number of
 * placeholder characters. configure adds a SecurePasswordFilter to the end of the filter chain,
 * with any InputFilter key listener placed just before it. The masking flag is true only while
 * setText pushes placeholders into the widget.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.KeyListener;
import android.util.AttributeSet;

import hr.telleza.android.utils.SecureChars;

@SuppressWarnings("unused")
public class SecurePasswordText extends FontEditText {

	protected static char maskChar = '*';
	protected SecureChars secureText = SecureChars.newEmpty();
	/**
	 * Set to true only around super.setText in the SecureChars branch, and reset in finally even
	 * if that call throws.
	 */
	boolean masking = false;

	public SecurePasswordText(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}

	public SecurePasswordText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configure();
	}

	/**
	 * The filter order is the existing filters, then an InputFilter key listener if there is one,
	 * then the password filter: [A] with listener L gives [A, L, P].
	 */
	private void configure() {
		final InputFilter[] filters = getFilters();
		final InputFilter[] newFilters = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, newFilters, 0, filters.length);
		newFilters[filters.length] = new SecurePasswordFilter(this);

		final KeyListener listener = this.getKeyListener();
		final InputFilter filter[];

		if (listener != null) {
			if (listener instanceof InputFilter) {
				filter = new InputFilter[newFilters.length + 1];
				System.arraycopy(newFilters, 0, filter, 0, newFilters.length);
				InputFilter last = filter[newFilters.length - 1];
				filter[newFilters.length - 1] = (InputFilter) listener;
				filter[newFilters.length] = last;
			} else {
				filter = newFilters;
			}

			final int inputType = this.getInputType();
			this.setKeyListener(null);
			this.setInputType(inputType);
		} else {
			filter = newFilters;
		}

		this.setFilters(filter);
	}

	@Override
	public Editable getText() {
		return super.getText();
	}

	@Override
	public int length() {
		return (null == secureText || secureText.isWiped()) ? 0 : secureText.length();
	}

	@Override
	public void setText(CharSequence newText, BufferType type) {
		if (newText instanceof SecureChars) {
			// The previous buffer is wiped unless the same object is set again.
			if (secureText != null && secureText != newText) {
				secureText.wipe();
			}

			this.secureText = (SecureChars) newText;
			SecureChars filledWithMasks;
			if (secureText.isWiped()) {
				filledWithMasks = SecureChars.newEmpty();
				secureText = SecureChars.newEmpty();
			} else {
				// The placeholders are '0' characters, one for each character of the new text, so
				// 3 characters show "000".
				filledWithMasks = SecureChars.newEmpty().pad('0', newText.length());
			}

			try {
				masking = true;
				super.setText(filledWithMasks, BufferType.NORMAL);
			} finally {
				masking = false;
			}
		} else {
			// Plain text goes through the filters like typed text: the password filter puts it into
			// the emptied secureText and shows masks.
			this.secureText = SecureChars.newEmpty();
			super.setText(newText, type);
		}
	}
}
