/*
 * A checkbox that reads a typeface name from its styleable attributes and applies it through
 * FontHelper. The two-argument constructor uses the theme's font checkbox style attribute as its
 * default style, so themes can choose the font.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import hr.telleza.android.R;
import hr.telleza.android.widget.font.FontHelper;

/**
 * CheckBox s automatskom primjenom fonta
 */
public class FontCheckBox extends CheckBox {
	public FontCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs, R.attr.fontCheckBoxStyle);
	}

	public FontCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(attrs, defStyle);
	}

	/**
	 * Primjena fonta na checkbox.
	 * 
	 * @param attrs
	 *            Atributi.
	 * @param defStyle
	 *            Defaultni stil.
	 */
	private void applyFont(AttributeSet attrs, int defStyle) {
		// Nothing happens in the layout editor preview; with no typeface name the default font is
		// kept, and the TypedArray is always recycled.
		if (!isInEditMode()) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.FontCheckBox, defStyle, 0);
			String typefaceName = a.getString(R.styleable.FontCheckBox_typeface);
			if (typefaceName != null)
				FontHelper.applyFont(this, typefaceName);
			a.recycle();
		}
	}
}
