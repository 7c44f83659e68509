/*
 * An autocomplete text field that reads a typeface name from its styleable attributes and hands it
 * to FontHelper. The two-argument constructor uses the theme's font autocomplete style attribute
 * as the default style, so a theme can set the font.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import hr.telleza.android.R;
import hr.telleza.android.widget.font.FontHelper;

/**
 * AutoCompleteTextView s automatskom primjenom fonta
 */
public class FontAutoCompleteTextView extends AutoCompleteTextView {

	public FontAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs, R.attr.fontAutoCompleteTextViewStyle);
	}

	public FontAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		applyFont(attrs, defStyle);
	}

	/**
	 * Primjena fonta na text-view.
	 * 
	 * @param attrs
	 *            Atributi.
	 * @param defStyle
	 *            Defaultni stil.
	 */
	private void applyFont(AttributeSet attrs, int defStyle) {
		// This is skipped in the layout editor preview. With no typeface attribute the default
		// font stays, and the TypedArray is always recycled.
		if (!isInEditMode()) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.FontAutoCompleteTextView, defStyle, 0);
			String typefaceName = a.getString(R.styleable.FontAutoCompleteTextView_typeface);
			if (typefaceName != null)
				FontHelper.applyFont(this, typefaceName);
			a.recycle();
		}
	}

}
