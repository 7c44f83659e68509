/*
 * Date picker dialog that keeps the chosen day inside an optional min/max range and shows that
 * date in its title. The constructor stores the range, the title and the format, then calls
 * updateDisplay once. After that, every wheel change goes through onDateChanged. It moves an
 * out-of-range day back to the nearest bound and hands the result to updateDisplay. updateDisplay
 * records the year, month and day that the getters return and rewrites the title.
 */
package hr.telleza.android.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import hr.telleza.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class RangeDatePickerDialog extends DatePickerDialog {
	final DateEditPicker picker;

	/**
	 * A bound stays null until setDateRange receives a non-null date for it, and a null bound
	 * means there is no limit on that side.
	 */
	private Calendar minDate = null;
	private Calendar maxDate = null;
	/**
	 * A non-null title replaces the computed date title; dateFormat may stay null only in that
	 * case, because only the title-less branch reads it.
	 */
	private CharSequence title = null;
	private SimpleDateFormat dateFormat = null;

	public RangeDatePickerDialog(DateEditPicker dateEditPicker, Context context,
			OnDateSetListener onDateSetListener, int year, int monthOfYear,
			int dayOfMonth, Date dateMin, Date dateMax, CharSequence title,
			SimpleDateFormat format) {
		super(context, onDateSetListener, year, monthOfYear, dayOfMonth);

		picker = dateEditPicker;
		setDateRange(dateMin, dateMax);
		if (title != null)
			this.title = title;
		// A supplied format always wins. Without one, the dd.MM.yyyy default is created only when
		// no fixed title is set.
		if (format != null)
			dateFormat = format;
		else if (title == null)
			dateFormat = new SimpleDateFormat("dd.MM.yyyy");

		updateDisplay(null, false, year, monthOfYear, dayOfMonth);
	}

	/**
	 * When preventExtremeDate is true, the picker's wheels jump to the clamped date. The selected
	 * fields are always overwritten, including from the constructor, where datePicker is null.
	 */
	private void updateDisplay(DatePicker datePicker,
			boolean preventExtremeDate, int year, int monthOfYear, int dayOfMonth) {
		if ((datePicker != null) && preventExtremeDate)
			datePicker.updateDate(year, monthOfYear, dayOfMonth);
		selectedYear = year;
		selectedMonth = monthOfYear;
		selectedDay = dayOfMonth;

		if (title != null)
			setTitle(title);
		else {
			Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a zero-based index
			// into day_names; for example, Monday (2) reads entry 1.
			String dayName = picker.showDayOfWeek ? picker.getContext().getResources()
					.getStringArray(R.array.day_names)[(calendar.get(Calendar.DAY_OF_WEEK) - 1)]
					+ ", "
					: "";
			setTitle(dayName + dateFormat.format(calendar.getTime()));
		}
	}

	private int selectedYear;

	public final int getSelectedYear() {
		return selectedYear;
	}

	/**
	 * Widens each bound to a whole day: the maximum moves to 23:59:59.999 and the minimum to
	 * midnight. A null argument leaves the earlier bound in place instead of clearing it.
	 */
	public final void setDateRange(Date dateMin, Date dateMax) {
		if (dateMax != null) {
			maxDate = Calendar.getInstance();
			maxDate.setTime(dateMax);
			maxDate.set(Calendar.HOUR_OF_DAY, 23);
			maxDate.set(Calendar.MINUTE, 59);
			maxDate.set(Calendar.SECOND, 59);
			maxDate.set(Calendar.MILLISECOND, 999);
		}

		if (dateMin != null) {
			minDate = Calendar.getInstance();
			minDate.setTime(dateMin);
			minDate.set(Calendar.HOUR_OF_DAY, 0);
			minDate.set(Calendar.MINUTE, 0);
			minDate.set(Calendar.SECOND, 0);
			minDate.set(Calendar.MILLISECOND, 0);
		}
	}

	private int selectedMonth;

	public final int getSelectedMonth() {
		return selectedMonth;
	}

	private int selectedDay;

	public final int getSelectedDay() {
		return selectedDay;
	}

	@Override
	public final void onDateChanged(DatePicker datePicker, int year,
			int monthOfYear, int dayOfMonth) {
		// The calendar is built at midnight, so the minimum day itself is not before minDate. For
		// example, with a minimum of 5 March, picking 4 March resets the wheels to 5 March. The
		// minimum is checked first, so it wins if both checks could apply.
		Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		if ((minDate != null) && calendar.before(minDate))
			updateDisplay(datePicker, true, minDate.get(Calendar.YEAR), minDate
					.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
		else if ((maxDate != null) && calendar.after(maxDate))
			updateDisplay(datePicker, true, maxDate.get(Calendar.YEAR), maxDate
					.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
		else
			updateDisplay(datePicker, false, year, monthOfYear, dayOfMonth);
	}
}
