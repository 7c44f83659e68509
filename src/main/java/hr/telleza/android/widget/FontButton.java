/*
 * A button that reads a typeface name from its styleable attributes and applies it through
 * FontHelper. The two-argument constructor falls back to the theme's font button style attribute,
 * so a theme can set the font.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import hr.telleza.android.R;
import hr.telleza.android.widget.font.FontHelper;

/**
 * Button s automatskom primjenom fonta
 */
public class FontButton extends Button {
	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs, R.attr.fontButtonStyle);
	}

	public FontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(attrs, defStyle);
	}

	/**
	 * Primjena fonta na button.
	 * 
	 * @param attrs
	 *            Atributi.
	 * @param defStyle
	 *            Defaultni stil.
	 */
	private void applyFont(AttributeSet attrs, int defStyle) {
		// This is skipped in the layout editor preview; with no typeface name the platform font
		// stays, and the TypedArray is recycled either way.
		if (!isInEditMode()) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.FontButton, defStyle, 0);
			String typefaceName = a.getString(R.styleable.FontButton_typeface);
			if (typefaceName != null)
				FontHelper.applyFont(this, typefaceName);
			a.recycle();
		}
	}
}
