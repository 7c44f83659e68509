/*
 * A date field: typing, the cursor and the soft keyboard are off, and a click opens a
 * RangeDatePickerDialog limited to minDate..maxDate. The chosen date is shown as dd.MM.yyyy,
 * after the day name from R.array.day_names when the un-namespaced XML attribute showDayOfWeek
 * is true. A start and an end picker are linked through MinDateSyncWatcher and
 * MaxDateSyncWatcher, so the end cannot be set before the start. selectedDate and dialogShown
 * survive instance-state saving.
 */
package hr.telleza.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import hr.telleza.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateEditPicker extends FontEditText {

	boolean showDayOfWeek = false;

	/**
	 * Set while the dialog is open; the dialog listeners clear it.
	 */
	boolean dialogShown = false;

	/**
	 * Today until a date is set or picked.
	 */
	Date selectedDate = new Date();

	/**
	 * A null bound means there is no limit on that side.
	 */
	private Date minDate = null;
	private Date maxDate = null;

	Dialog dialog = null;

	public DateEditPicker(Context context) {
		super(context);
		initialize(null);
	}

	public DateEditPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public DateEditPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	private void initialize(AttributeSet attrs) {
		setInputType(InputType.TYPE_NULL);
		setLongClickable(false);
		setCursorVisible(false);
		disableSoftInput();

		setOnTouchListener(new DatePickerTouchListener(this));
		setOnClickListener(new DatePickerClickListener(this));
		setOnFocusChangeListener(new DatePickerFocusListener(this));

		if (attrs != null)
			showDayOfWeek = attrs.getAttributeBooleanValue(null, "showDayOfWeek", false);
		updateText();
	}

	/**
	 * Ispis odabranog datuma
	 */
	final void updateText() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);
		// DAY_OF_WEEK runs from 1 (Sunday), day_names from 0.
		String day = showDayOfWeek ? getResources().getStringArray(R.array.day_names)[calendar
				.get(Calendar.DAY_OF_WEEK) - 1] + ", " : "";
		setText(day + getFormattedDate("dd.MM.yyyy"));
	}

	/**
	 * Otvaranje dijaloga za odabir datuma; OK uzima datum ogranicen na min/max.
	 */
	public final void showPickerDialog() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);
		RangeDatePickerDialog pickerDialog = new RangeDatePickerDialog(this, getContext(),
				new DatePickerDateSetListener(this),
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), minDate, maxDate, null, null);
		pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getText(android.R.string.ok),
				new DateDialogOkListener(this, pickerDialog));
		pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getContext().getText(android.R.string.cancel), new DateDialogNegativeListener(this));
		pickerDialog.setOnCancelListener(new DateDialogCancelListener(this));
		pickerDialog.setOnDismissListener(new DateDialogDismissListener(this));

		dialog = pickerDialog;
		dialogShown = true;
		pickerDialog.show();
	}

	public final boolean isDatePickerShown() {
		return dialogShown;
	}

	public final Date getDate() {
		return selectedDate;
	}

	public final void setDate(Date date) {
		selectedDate = date;
		updateText();
	}

	public final String getFormattedDate(String pattern) {
		return new SimpleDateFormat(pattern).format(selectedDate);
	}

	public final Date getMinDate() {
		return minDate;
	}

	public final void setMinDate(Date date) {
		minDate = date;
	}

	public final Date getMaxDate() {
		return maxDate;
	}

	public final void setMaxDate(Date date) {
		maxDate = date;
	}

	/**
	 * Datum pocetnog pickera postaje najmanji datum ovog pickera.
	 */
	public final void setStartDatePicker(DateEditPicker startPicker) {
		setMinDate(startPicker.getDate());
		startPicker.addTextChangedListener(new MinDateSyncWatcher(this, startPicker));
	}

	/**
	 * Datum zavrsnog pickera postaje najveci datum ovog pickera.
	 */
	public final void setEndDatePicker(DateEditPicker endPicker) {
		setMaxDate(endPicker.getDate());
		endPicker.addTextChangedListener(new MaxDateSyncWatcher(this, endPicker));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		DatePickerStateSaved ss = new DatePickerStateSaved(
				super.onSaveInstanceState());
		ss.selectedDate = selectedDate.getTime();
		ss.dialogShown = dialogShown;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof DatePickerStateSaved)) {
			super.onRestoreInstanceState(state);
			return;
		}

		DatePickerStateSaved ss = (DatePickerStateSaved) state;
		super.onRestoreInstanceState(ss.getSuperState());
		dialogShown = ss.dialogShown;
		setDate(new Date(ss.selectedDate));
	}

	/*
	 * A saved-state object that adds the picked date (as milliseconds) and the dialog-shown flag
	 * after the superclass fields, in the same order in writeToParcel and the Parcel constructor.
	 */
	public static class DatePickerStateSaved extends View.BaseSavedState {
		long selectedDate;

		boolean dialogShown;

		public DatePickerStateSaved(Parcelable superState) {
			super(superState);
		}

		private DatePickerStateSaved(Parcel in) {
			super(in);
			selectedDate = in.readLong();
			dialogShown = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeLong(selectedDate);
			out.writeInt(dialogShown ? 1 : 0);
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			@Override
			public final Object createFromParcel(Parcel parcel) {
				return new DatePickerStateSaved(parcel);
			}

			@Override
			public final Object[] newArray(int size) {
				return new DatePickerStateSaved[size];
			}
		};
	}
}
