/*
 * The base edit text for the picker widgets: it applies a typeface attribute like the other font
 * views and can switch off the soft keyboard. disableSoftInput calls the platform's show-on-focus
 * setter by reflection on API 14 and later, choosing the method name by API level. In every case
 * it marks soft input as disabled, which makes onCheckIsTextEditor false. Below API 14,
 * onTouchEvent also reports "not a text editor" while the superclass handles each touch.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import hr.telleza.android.R;
import hr.telleza.android.widget.font.FontHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * EditText s automatskom primjenom fonta
 */
public class FontEditText extends EditText {
	private static final String TAG = FontEditText.class.getSimpleName();

	/**
	 * Computed once, when the class loads.
	 */
	private static final boolean softInputApiAvailable = isSdkAtLeast14();

	private boolean softInputEnabled = true;

	private boolean textEditorEnabled = true;

	public FontEditText(Context context) {
		super(context);
		applyFont(null, R.attr.fontEditTextStyle);
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs, R.attr.fontEditTextStyle);
	}

	public FontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(attrs, defStyle);
	}

	/**
	 * Primjena fonta na edit text.
	 * 
	 * @param attrs
	 *            Atributi.
	 * @param defStyle
	 *            Defaultni stil.
	 */
	private void applyFont(AttributeSet attrs, int defStyle) {
		// Skipped in the layout editor preview; the TypedArray is recycled after the name is read.
		if (!isInEditMode()) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.FontEditText, defStyle, 0);
			String typefaceName = a.getString(R.styleable.FontEditText_typeface);
			if (typefaceName != null)
				FontHelper.applyFont(this, typefaceName);
			a.recycle();
		}
	}

	private static boolean isSdkAtLeast14() {
		boolean result = false;
		// Any exception while reading the SDK level is treated as below 14.
		try {
			int sdkVer = Build.VERSION.SDK_INT;
			if (sdkVer >= 14) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	protected final void disableSoftInput() {
		if (softInputApiAvailable) {
			int sdkVer = Build.VERSION.SDK_INT;
			// API 16 and later use the public name; 14 and 15 use the older one. A failed lookup
			// or call is ignored, and soft input is still marked disabled below.
			String methodName = (sdkVer >= 16) ? "setShowSoftInputOnFocus"
					: "setSoftInputShownOnFocus";
			try {
				Method method = getClass().getMethod(methodName, boolean.class);
				method.invoke(this, false);
			} catch (NoSuchMethodException e) {
				// ignore
			} catch (InvocationTargetException e) {
				// ignore
			} catch (IllegalAccessException e) {
				// ignore
			}
		}

		softInputEnabled = false;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		// Becomes false for good once disableSoftInput has run, and briefly during touches on
		// pre-14 devices.
		return (softInputEnabled && textEditorEnabled);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		// Only when soft input is off and the reflection API is unavailable is the editor flag
		// cleared for the superclass call, then restored.
		if (softInputEnabled || softInputApiAvailable)
			result = super.onTouchEvent(event);
		else {
			textEditorEnabled = false;
			result = super.onTouchEvent(event);
			textEditorEnabled = true;
		}
		return result;
	}

}
