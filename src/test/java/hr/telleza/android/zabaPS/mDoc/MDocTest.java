package hr.telleza.android.zabaPS.mDoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.testsupport.Screens;
import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.widget.EditPicker;
import hr.telleza.android.zabaPS.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main menu row 3: statement orders in their four modes, the list of orders and revoking one. */
@RunWith(RobolectricTestRunner.class)
public class MDocTest {

	@Test
	public void statementForOneDayIsOrderedAndListed() throws Exception {
		Activity mdoc = open();
		Activity form = click(mdoc, 0);
		String day = text(form, R.id.hr_telleza_android_zabaPS_mDoc_statement_period_date);
		assertEquals("The statement has been ordered.", submit(form));
		assertTrue(orders(mdoc).contains("Statements | for the day | " + day));
	}

	/** A range longer than 30 days is not ordered: the end date moves to 30 days after the start. */
	@Test
	public void statementForARangeOfAtMost30Days() throws Exception {
		Activity mdoc = open();
		Activity form = click(mdoc, 0);
		form.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_type_range).performClick();
		DateEditPicker from = form.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_range_date_from);
		DateEditPicker to = form.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_range_date_to);
		String end = to.getFormattedDate("dd.MM.yyyy");
		from.setDate(DateUtils.shiftDate(to.getDate(), 0, -60));
		String start = from.getFormattedDate("dd.MM.yyyy");
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(DateUtils.shiftDate(from.getDate(), 0, 30)),
				to.getFormattedDate("dd.MM.yyyy"));
		assertFalse(end.equals(to.getFormattedDate("dd.MM.yyyy")));
		end = to.getFormattedDate("dd.MM.yyyy");
		assertEquals("The statement has been ordered.", submit(form));
		assertTrue(orders(mdoc).contains("Statements | for the days | " + start + " and " + end));
	}

	@Test
	public void statementByNumberAndYear() throws Exception {
		Activity mdoc = open();
		Activity form = click(mdoc, 0);
		form.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_type_number).performClick();
		((TextView) form.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_statement_number_range)).setText("12");
		String year = text(form, R.id.hr_telleza_android_zabaPS_mDoc_year_picker);
		assertEquals("The statement has been ordered.", submit(form));
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		assertTrue(orders(mdoc).contains("Statements | Statement | 12/" + year + ", Ordered on " + today));
	}

	@Test
	public void monthlyReportOfAnAccount() throws Exception {
		Activity mdoc = open();
		Activity form = click(mdoc, 1);
		((EditPicker) form.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_month_picker)).setSelectedIndex(0);
		((EditPicker) form.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_year_picker)).setSelectedIndex(0);
		String year = text(form, R.id.hr_telleza_android_zabaPS_mDoc_year_picker);
		assertEquals("HR1723600001101234565", text(form, R.id.hr_telleza_android_zabaPS_mDoc_account_picker));
		assertEquals("The order has been placed.", submit(form));
		assertTrue(orders(mdoc).contains("Monthly reports | Month " + year + ", 1 | Account HR1723600001101234565"));
	}

	/** In January the monthly form starts on December of the previous year. */
	@Test
	public void monthlyFormInJanuaryStartsOnDecemberOfThePreviousYear() throws Exception {
		Activity mdoc = open();
		TimeZone zone = ServerClock.getInstance().getTimeZone();
		Calendar january = Calendar.getInstance(zone);
		january.set(2027, Calendar.JANUARY, 15);
		ServerClock.init(january.getTimeInMillis(), 0L, null, zone);
		Activity form = click(mdoc, 1);
		assertEquals("12", text(form, R.id.hr_telleza_android_zabaPS_mDoc_month_picker));
		assertEquals("2026", text(form, R.id.hr_telleza_android_zabaPS_mDoc_year_picker));
	}

	/** The report of the running month is refused with the app's message, and the form stays. */
	@Test
	public void monthlyReportOfTheRunningMonthIsNotYetAvailable() throws Exception {
		Activity form = click(open(), 1);
		Calendar now = Calendar.getInstance(ServerClock.getInstance().getTimeZone());
		now.setTime(ServerClock.getInstance().getServerDate());
		((EditPicker) form.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_month_picker)).setSelectedIndex(now.get(Calendar.MONTH));
		((EditPicker) form.findViewById(R.id.hr_telleza_android_zabaPS_mDoc_year_picker)).setSelectedIndex(1);
		shadowOf(form).clearNextStartedActivities();
		form.findViewById(R.id.hr_telleza_android_zabaPS_form_button_2).performClick();
		assertEquals("The monthly report for that month is not available yet.", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void revokedOrderIsGoneFromTheNextList() throws Exception {
		Activity mdoc = open();
		Activity list = click(mdoc, 2);
		List<String> before = rows(list);
		String revoked = before.get(0);
		ListView view = list.findViewById(R.id.hr_telleza_android_zabaPS_list);
		view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1); // row 0 follows its header
		Screens.runTask(list);
		assertEquals("Revoke the order?", press());
		waitForDialog();
		assertEquals("The order has been revoked.", press());
		Screens.deliver(list);
		assertFalse(rows(list).contains(revoked));
		assertEquals(before.size() - 1, orders(mdoc).size());
		assertFalse(orders(mdoc).contains(revoked));
	}

	/** Logs in as Horvat d.o.o. (mDocRight 1) and opens main menu row 3. */
	private static Activity open() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		return click(Screens.login("1357"), 3);
	}

	private static String text(Activity form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/** Submits the form, runs the order and closes the success dialog; returns its message. */
	private static String submit(Activity form) throws Exception {
		shadowOf(form).clearNextStartedActivities();
		form.findViewById(R.id.hr_telleza_android_zabaPS_form_button_2).performClick();
		assertTrue(form.isFinishing());
		Screens.runTask(form);
		return press();
	}

	/** Presses the shown dialog's positive button; returns the dialog's message. */
	private static String press() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Idles until a dialog other than the progress shows. */
	private static void waitForDialog() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing()) return;
			Thread.sleep(10);
		}
	}

	/** The rows of the order list, each as "section | first line | second line". */
	private static List<String> orders(Activity mdoc) throws Exception {
		return rows(click(mdoc, 2));
	}

	private static List<String> rows(Activity revocation) {
		ListView list = revocation.findViewById(R.id.hr_telleza_android_zabaPS_list);
		List<String> rows = new ArrayList<>();
		String section = null;
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.hr_telleza_android_zabaPS_group_title);
			if (title != null) {
				section = title.getText().toString();
				continue;
			}
			TextView first = list.getAdapter().getView(i, null, list).findViewById(R.id.adapter_title);
			TextView second = list.getAdapter().getView(i, null, list).findViewById(R.id.adapter_text);
			rows.add(section + " | " + first.getText() + " | " + second.getText());
		}
		return rows;
	}

	/** Clicks the row of the main menu or the mDoc menu and builds the screen it starts. */
	private static Activity click(Activity screen, int position) throws Exception {
		return Screens.click(screen, screen instanceof MDocActivity ? R.id.list : 2131230783, position);
	}
}
