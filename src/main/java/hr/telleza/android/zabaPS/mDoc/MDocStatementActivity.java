/*
 * Builds the statement order form for a business subject taken from the intent, in one of two
 * layouts chosen by the IZVJESTAJ extra. The normal layout has period, range and number sections,
 * switched by StatementTypeListener, which also sets statementMode. The monthly layout fixes
 * statementMode to 3 and fills month, year and account pickers in setupPickers. The pickers and
 * the mode are package-visible fields that StatementSubmitListener, FromDateWatcher and
 * ToDateWatcher read or write, and fields not used by the chosen layout stay null.
 */
package hr.telleza.android.zabaPS.mDoc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.widget.EditPicker;
import hr.telleza.android.widget.NumberRangeEdit;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;
import hr.telleza.android.zabaPS.model.Racun;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MDocStatementActivity extends ZabaPSActivity {

    // COMPONENTS AND DATA
    int statementMode = 0;

    DateEditPicker periodPicker;

    DateEditPicker rangeFromPicker;
    DateEditPicker rangeToPicker;

    NumberRangeEdit numberRange;
    EditPicker yearPicker;
    EditPicker monthPicker;
    EditPicker accountPicker;

    /**
     * Read by StatementSubmitListener for the registration number and code sent with every order.
     */
    PoslovniSubjekt poslovniSubjekt;

    /**
     * Needs the monthly layout and poslovniSubjekt to be set first, since it looks up views and
     * reads the subject's accounts.
     */
    private void setupPickers() {
        // init pickers, views...
        yearPicker = (EditPicker) findViewById(R.id.hr_telleza_android_zabaPS_mDoc_year_picker);
        monthPicker = (EditPicker) findViewById(R.id.hr_telleza_android_zabaPS_mDoc_month_picker);
        accountPicker = (EditPicker) findViewById(R.id.hr_telleza_android_zabaPS_mDoc_account_picker);

        // Dates here follow the server clock and its time zone, not the device's.
        Calendar calendar = Calendar.getInstance(ServerClock.getInstance().getTimeZone());
        calendar.setTime(ServerClock.getInstance().getServerDate());

        //month picker
        Integer[] months = new Integer[12];
        String[] monthLabels = new String[months.length];

        for (int i = 0; i < monthLabels.length; i++) {
            months[i] = new Integer(i + 1);
            monthLabels[i] = String.valueOf(i + 1);
        }

        monthPicker.setItems(monthLabels, months);
        // Calendar.MONTH counts from zero; the month before the current one is selected, which in
        // January is December (11), and then the year picker starts on the previous year.
        monthPicker.setSelectedIndex((calendar.get(Calendar.MONTH) + 11) % 12);

        //year picker
        Integer[] years = new Integer[]{calendar.get(Calendar.YEAR) - 1, calendar.get(Calendar.YEAR)};
        // Only last year and this year can be chosen.
        String[] yearLabels = new String[]{years[0].toString(), years[1].toString()};
        yearPicker.setItems(yearLabels, years);
        yearPicker.setSelectedIndex(calendar.get(Calendar.MONTH) == 0 ? 0 : 1);


        // do the setup
        List list = new ArrayList(poslovniSubjekt.accounts.length);

        for (int i = 0; i < poslovniSubjekt.accounts.length; i++) {
            Racun account = poslovniSubjekt.accounts[i];

            // Only accounts of type 0 or 1 are offered; all others are left out of the picker.
            if (account.type == 0 || account.type == 1) {
                list.add(account);
            }
        }

        String[] labels = new String[list.size()];
        Object[] keys = new Object[labels.length];

        for (int i = 0; i < list.size(); i++) {
            Racun account = (Racun) list.get(i);

            // Labels are the stripped account numbers, while keys are the Racun objects
            // themselves, which StatementSubmitListener casts back to Racun.
            labels[i] = account.strippedAccountNumber();
            keys[i] = account;
        }

        accountPicker.setItems(labels, keys);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // intent data
        poslovniSubjekt = (PoslovniSubjekt) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT");

        // A missing extra counts as false, which gives the normal form.
        boolean monthlyStatement = getIntent().getBooleanExtra("hr.telleza.android.zabaPS.IZVJESTAJ", false);

        if (!monthlyStatement) { // normal statement

            // inflate content
            setContentView(R.layout.mdoc_statement);
            setTitle(R.string.mdoc_title_normal_statement);

            View period = findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_period);
            View range = findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_range);
            View account = findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_account);

            // init pickers, views...
            periodPicker = (DateEditPicker) period.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_period_date);

            TimeZone timeZone = ServerClock.getInstance().getTimeZone();
            Date curDate = ServerClock.getInstance().getServerDate();
            // The latest selectable date is the server date shifted by -45 through
            // DateUtils.shiftDate; the earliest is parsed from 01.01. of last year.
            Date shiftedDate = DateUtils.shiftDate(curDate, 0, -45);

            Calendar calendar = Calendar.getInstance(ServerClock.getInstance().getTimeZone());
            calendar.setTime(curDate);

            Date minDate = DateUtils.parseDate("01.01." + (calendar.get(Calendar.YEAR) - 1), "DD.MM.YYYY", timeZone);

            periodPicker.setMaxDate(shiftedDate);
            periodPicker.setMinDate(minDate);
            // Bounds are set before the date, and the period picker starts at its latest allowed
            // value.
            periodPicker.setDate(shiftedDate);

            rangeToPicker = (DateEditPicker) range.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_range_date_to);
            rangeFromPicker = (DateEditPicker) range.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_range_date_from);


            // Recomputes the same bounds for the two range pickers.
            timeZone = ServerClock.getInstance().getTimeZone();
            curDate = ServerClock.getInstance().getServerDate();
            shiftedDate = DateUtils.shiftDate(curDate, 0, -45);

            calendar = Calendar.getInstance(ServerClock.getInstance().getTimeZone());
            calendar.setTime(curDate);

            minDate = DateUtils.parseDate("01.01." + (calendar.get(Calendar.YEAR) - 1), "DD.MM.YYYY", timeZone);

            // The default range ends on the latest allowed date and starts at a -30 shift from it,
            // the widest gap FromDateWatcher and ToDateWatcher allow.
            Date fromDate = DateUtils.shiftDate(shiftedDate, 0, -30);

            rangeFromPicker.setMinDate(minDate);
            rangeFromPicker.setMaxDate(shiftedDate);
            // Each date is set before that picker's watcher is added, so the watcher plays no part
            // in the defaults.
            rangeFromPicker.setDate(fromDate);

            rangeFromPicker.addTextChangedListener(new FromDateWatcher(this));

            rangeToPicker.setMinDate(minDate);
            rangeToPicker.setMaxDate(shiftedDate);
            rangeToPicker.setDate(shiftedDate);

            rangeToPicker.addTextChangedListener(new ToDateWatcher(this));

            // Links the two pickers to each other as the start and end of one range.
            rangeFromPicker.setEndDatePicker(rangeToPicker);
            rangeToPicker.setStartDatePicker(rangeFromPicker);

            numberRange = (NumberRangeEdit) account.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_number_range);

            calendar = Calendar.getInstance(ServerClock.getInstance().getTimeZone());
            calendar.setTime(ServerClock.getInstance().getServerDate());

            // In the normal layout the year picker sits in the number section, offers last year
            // and this year, and starts on this year.
            yearPicker = (EditPicker) account.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_year_picker);

            Integer[] years = new Integer[]{calendar.get(Calendar.YEAR) - 1, calendar.get(Calendar.YEAR)};

            String[] yearLabels = new String[]{years[0].toString(), years[1].toString()};
            yearPicker.setItems(yearLabels, years);
            yearPicker.setSelectedIndex(1);

            RadioGroup group = (RadioGroup) findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_types);
            // The listener holds the three section views and sets statementMode, which the submit
            // listener reads.
            group.setOnCheckedChangeListener(new StatementTypeListener(this, period, range, account));

        } else {
            //monthly statement

            setContentView(R.layout.mdoc_monthly_statement);
            setTitle(R.string.mdoc_title_monthly_statement);

            // Mode 3 is fixed here because the monthly layout has no type switch.
            statementMode = 3;

            setupPickers();
        }

        // Both layouts must contain form_button_2, which submits whichever mode is active.
        Button submitButton = (Button) findViewById(R.id.hr_telleza_android_zabaPS_form_button_2);
        submitButton.setText(R.string.zaba_mDoc_submit_title);
        submitButton.setOnClickListener(new StatementSubmitListener(this));
    }


    /**
     * Reopens any picker dialog that its picker reports as shown, so the dialog appears again
     * after the activity resumes. The null checks skip pickers that the current layout never set.
     */
    protected void onResume() {
        super.onResume();

        if (periodPicker != null && periodPicker.isDatePickerShown()) {
            periodPicker.showPickerDialog();
        }

        if (rangeFromPicker != null && rangeFromPicker.isDatePickerShown()) {
            rangeFromPicker.showPickerDialog();
        }

        if (rangeToPicker != null && rangeToPicker.isDatePickerShown()) {
            rangeToPicker.showPickerDialog();
        }

        if (yearPicker != null && yearPicker.isDialogShowing()) {
            yearPicker.showDialog();
        }

        if (monthPicker != null && monthPicker.isDialogShowing()) {
            monthPicker.showDialog();
        }

        if (accountPicker != null && accountPicker.isDialogShowing()) {
            accountPicker.showDialog();
        }
    }
}
