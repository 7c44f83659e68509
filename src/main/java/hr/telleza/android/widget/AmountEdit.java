/*
 * An amount field in sub-units (cents) with a currency. Typed digits go through AmountFilter,
 * ATM style: each digit is appended to rawAmount, so 1, 2, 5 give 1,25. A backspace re-parses
 * what is left. Text set as a whole (setAmount, the Paste item) is parsed as an amount with
 * parseAmount. The field always shows the amount as 1.234,56, followed by a space and the
 * currency (currencyPosition 0) or after them. The context menu copies the amount without the
 * currency and pastes an amount. rawAmount and currency survive instance-state saving.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class AmountEdit extends FontEditText {

	/**
	 * Iznos u lipama/centima
	 */
	long rawAmount = 0;

	String currency = "";

	/**
	 * 0: the amount, one separator char, then the currency; otherwise the currency comes first.
	 */
	int currencyPosition = 0;

	final int subUnitFactor = 100;

	/**
	 * Scale by which a parsed amount would overflow a long.
	 */
	final double overflowScale = subUnitFactor;

	/**
	 * While set, the filter lets text through unchanged (the field writing its own display).
	 */
	boolean bypassFilter = false;

	/**
	 * While set, the filter parses the input as a whole amount instead of single digits.
	 */
	boolean parseInput = false;

	/**
	 * Set by the Paste item while it sets the text.
	 */
	boolean pasting = false;

	public AmountEdit(Context context) {
		super(context);
		initialize();
	}

	public AmountEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public AmountEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setFilters(new InputFilter[] { new AmountFilter(this) });
		addTextChangedListener(new AmountEditWatcher(this));
		notifyAmountChanged();
	}

	/**
	 * Iznos iz teksta: zadnja tocka ili zarez je decimalni zarez, ostali znakovi osim znamenki se
	 * preskacu; "1.234,56 EUR" daje 1234.56.
	 */
	final double parseAmount(String text) {
		String number = text.replaceAll("[^0-9.,]", "");
		int point = Math.max(number.lastIndexOf('.'), number.lastIndexOf(','));
		if (point != -1)
			number = number.substring(0, point).replaceAll("[.,]", "") + "."
					+ number.substring(point + 1).replaceAll("[.,]", "");
		return Double.parseDouble(number);
	}

	final void setRawAmount(long amount) {
		rawAmount = amount;
	}

	/**
	 * Znamenke preostale u tekstu postaju novi iznos.
	 */
	final void setAmountText(String text) {
		String digits = text.replaceAll("[^0-9]", "");
		setRawAmount(digits.length() == 0 ? 0 : Long.parseLong(digits));
		notifyAmountChanged();
	}

	/**
	 * Ispis iznosa i valute; kursor ostaje iza iznosa.
	 */
	final void notifyAmountChanged() {
		String amount = getAmount();
		bypassFilter = true;
		setText(currencyPosition == 0 ? amount + " " + currency : currency + " " + amount);
		bypassFilter = false;
		setSelection(currencyPosition == 0 ? amount.length() : length());
	}

	/**
	 * An emptied text (a whole text taken in by the filter) shows the amount again.
	 */
	final void onTextCleared() {
		notifyAmountChanged();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Pasted text is a whole amount, not typed digits.
		if (pasting)
			parseInput = true;
		super.setText(text, type);
		parseInput = false;
	}

	/**
	 * Postavljanje iznosa iz teksta, npr. "100,00 EUR"; rijec iza iznosa postaje valuta.
	 */
	public final void setAmount(String amount) {
		if (amount == null)
			amount = "";
		int space = amount.trim().lastIndexOf(' ');
		if (space != -1)
			currency = amount.trim().substring(space + 1);
		parseInput = true;
		setText(amount);
	}

	/**
	 * Iznos bez valute, npr. "1.234,56".
	 */
	public final String getAmount() {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		return new DecimalFormat("#,##0.00", symbols).format(getNumericAmount());
	}

	public final double getNumericAmount() {
		return (double) rawAmount / subUnitFactor;
	}

	public final void setCurrency(String currency) {
		this.currency = currency == null ? "" : currency;
		notifyAmountChanged();
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		menu.add(0, android.R.id.copy, 0, android.R.string.copy).setOnMenuItemClickListener(
				new AmountCopyItemListener(this));
		menu.add(0, android.R.id.paste, 0, android.R.string.paste).setOnMenuItemClickListener(
				new AmountPasteItemListener(this));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.rawAmount = rawAmount;
		ss.currency = currency;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		rawAmount = ss.rawAmount;
		setCurrency(ss.currency);
	}

	/*
	 * A saved-state object that adds the raw amount and the currency after the superclass fields,
	 * in the same order in writeToParcel and the Parcel constructor.
	 */
	public static class SavedState extends View.BaseSavedState {
		long rawAmount;

		String currency;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			rawAmount = in.readLong();
			currency = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeLong(rawAmount);
			out.writeString(currency);
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			@Override
			public final Object createFromParcel(Parcel parcel) {
				return new SavedState(parcel);
			}

			@Override
			public final Object[] newArray(int i) {
				return new SavedState[i];
			}
		};
	}
}
