package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import hr.telleza.android.R;
import hr.telleza.android.widget.font.FontHelper;

/**
 * RadioButton s automatskom primjenom fonta
 */
public class FontRadioButton extends RadioButton {
	public FontRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs, R.attr.fontRadioButtonStyle);
	}

	public FontRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(attrs, defStyle);
	}

	/**
	 * Primjena fonta na radio button.
	 * 
	 * @param attrs
	 *            Atributi.
	 * @param defStyle
	 *            Defaultni stil.
	 */
	private void applyFont(AttributeSet attrs, int defStyle) {
		if (!isInEditMode()) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.FontRadioButton, defStyle, 0);
			String typefaceName = a.getString(R.styleable.FontRadioButton_typeface);
			if (typefaceName != null)
				FontHelper.applyFont(this, typefaceName);
			a.recycle();
		}
	}
}
