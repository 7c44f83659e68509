/*
 * A numeric field limited to minValue..maxValue, optionally showing labels from displayValues
 * instead of numbers. Typed text passes through NumberRangeFilter and is committed on focus loss
 * or in getValue: commitText parses it, accepts only in-range values and rewrites the text from
 * value. setValue clamps its argument instead of rejecting it. previousValue keeps the value from
 * before the last change.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import hr.telleza.android.R;

public class NumberRangeEdit extends FontEditText {

	/**
	 * Defaults are 0 and Integer.MAX_VALUE when no attributes are given.
	 */
	protected int minValue;
	protected int maxValue;
	/* Trenutna vrijednosti memorirana u komponenti */
	protected int value;
	/* Vrijednost prije posljednje promjene */
	protected int previousValue;
	InputFilter filter;
	static final char[] DIGITS = new char[] { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9' };
	/**
	 * When set, entry i labels the value minValue + i; updateText indexes it with value -
	 * minValue.
	 */
	String[] displayValues;

	private OnValueChangeListener valueListener;

	/**********************************************************************************
	 * 
	 * Kontruktori
	 * 
	 * 
	 **********************************************************************************/

	public NumberRangeEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public NumberRangeEdit(Context context) {
		super(context);
		initialize(null);
	}

	public NumberRangeEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	/**********************************************************************************
	 * 
	 * Rad s widgetima
	 * 
	 * 
	 **********************************************************************************/

	/**
	 * Obrada vrijednosti za zadani widget
	 */
	static int parseText(NumberRangeEdit edit, String text) {
		// Static access to the private parser for other classes in this package.
		return edit.parseValue(text);
	}

	/**
	 * Obrada vrijednosti
	 * 
	 * @param val
	 *            Vrijednost
	 * @return obradjena vrijednost
	 */
	private int parseValue(String val) {
		// Without labels, non-numeric text throws NumberFormatException. With labels, the first
		// label that starts with the typed text (ignoring case) wins. Example: labels
		// {"Jan","Feb"} with min 1 turn "fe" into 2. If no label matches, a numeric parse is
		// tried, and minValue is used if that fails.
		if (displayValues == null) {
			return Integer.parseInt(val);
		} else {
			for (int i = 0; i < displayValues.length; i++) {
				val = val.toLowerCase();
				String check = displayValues[i].toLowerCase();
				if (check.startsWith(val)) {
					return i + minValue;
				}
			}
			try {
				return Integer.parseInt(val);
			} catch (NumberFormatException e) {
				return minValue;
			}
		}
	}

	/**
	 * Inicijalizacija widgeta
	 * 
	 * @param attrs
	 *            Atributi inicijalizacije
	 */
	private void initialize(AttributeSet attrs) {
		InputFilter rangeFilter = new NumberRangeFilter(this);

		filter = new NumberRangeKeyListener(this);
		// The range filter is the only input filter; setRawInputType asks for a numeric keyboard.
		setFilters(new InputFilter[] { rangeFilter });
		setRawInputType(InputType.TYPE_CLASS_NUMBER);

		int index;
		if (attrs != null) {
			TypedArray arr = getContext().obtainStyledAttributes(attrs,
					R.styleable.NumberRangeEdit);

			// The final bounds and start index come from the un-namespaced min, max and current
			// XML attributes read below, which replace these styleable reads using the same
			// defaults.
			minValue = arr.getInt(R.styleable.NumberRangeEdit_min, 0);
			maxValue = arr.getInt(R.styleable.NumberRangeEdit_min, Integer.MAX_VALUE);
			index = arr.getInt(R.styleable.NumberRangeEdit_current, -1);
			arr.recycle();

			minValue = attrs.getAttributeIntValue(null, "min", 0);
			maxValue = attrs.getAttributeIntValue(null, "max",
					Integer.MAX_VALUE);

			index = attrs.getAttributeIntValue(null, "current", -1);

			// Only an explicit current sets a value, and it goes through clamping; otherwise value
			// stays 0 and no text is written.
			if (index != -1) {
				setClampedValue(index);
			}
		} else {
			minValue = 0;
			maxValue = Integer.MAX_VALUE;
		}
	}

	private void setClampedValue(int newValue) {

		// Example: with range 1..12, 15 becomes 12 and -3 becomes 1. previousValue is updated even
		// when the value does not change.
		if (newValue > maxValue)
			newValue = maxValue;
		else if (newValue < minValue)
			newValue = minValue;

		previousValue = value;
		value = newValue;

		notifyListener();
		updateText();
	}

	private void notifyListener() {
		if (valueListener != null) {
			OnValueChangeListener listener = valueListener;
			int oldValue = previousValue;
			int newValue = value;
		}
	}

	private void updateText() {
		if (displayValues == null) {
			setText(String.valueOf(value));
		} else {
			setText(displayValues[value - minValue]);
		}
		// Moves the cursor to the end of the rewritten text.
		setSelection(getText().length());

	}

	private void commitText() {
		String text = String.valueOf(getText());
		// Empty text resets the field to minValue.
		if ("".equals(text)) {
			setClampedValue(minValue);
		} else {
			int newValue = parseValue(text);
			// Values that are out of range or unchanged leave value as it is, but the text is
			// still rewritten; with max 12, typing "20" brings back the old value.
			if (newValue >= minValue && newValue <= maxValue
					&& value != newValue) {
				previousValue = value;
				value = newValue;
				notifyListener();
			}
			updateText();
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (!gainFocus) {
			// Leaving the field commits whatever was typed.
			commitText();
		}
	}

	/**********************************************************************************
	 * 
	 * Accessori
	 * 
	 * 
	 **********************************************************************************/

	public final int getValue() {
		// Commits any pending text first, so reading the value can also rewrite the text.
		commitText();
		return value;
	}

	public final void setValue(int newValue) {

		setClampedValue(newValue);
	}

}
