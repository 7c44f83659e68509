package hr.telleza.android.zabaPS.zbi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hr.telleza.android.testsupport.Screens;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.zabaPS.R;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Main menu row 6: funds, and the turnovers, demands and reports of the ZBI account. */
@RunWith(RobolectricTestRunner.class)
public class ZbiTest {

	@Test
	public void newInvestmentShowsTheChosenFundsDetails() throws Exception {
		Activity zbi = open();
		assertEquals("New investment", row(zbi, R.id.list, 0));
		Activity chooser = Screens.click(zbi, R.id.list, 0);
		assertEquals("ZB euro", row(chooser, R.id.list, 0));
		Activity details = Screens.click(chooser, R.id.list, 1);
		assertEquals("ZB aktiv", details.getTitle());
		assertEquals("Fund | ZB aktiv", row(details, R.id.result_list, 0));
		assertEquals("Description | Mješoviti fond", row(details, R.id.result_list, 3));
		assertEquals("Unit price | 201.5502", row(details, R.id.result_list, 4));
		assertEquals("1 year | 6.90%", row(details, R.id.result_list, 9));
		assertEquals("3 years | 15.30%", row(details, R.id.result_list, 10));
		assertEquals("Risk | 4 of 7", row(details, R.id.result_list, 13));
	}

	@Test
	public void turnoversOfTheFundByKindAndDates() throws Exception {
		Activity link = Screens.click(open(), R.id.list, 1);
		assertEquals("HR6123600004101234560", link.getTitle());
		Activity search = Screens.click(Screens.click(link, R.id.list, 1), R.id.list, 0);
		search.findViewById(R.id.type_demand).performClick();
		ListView list = search(search, "01.01.2026", "30.09.2026").findViewById(R.id.result_list);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("ZBI club member | Yes", text(list, 0));
		assertEquals("Member ZB euro", text(list, 1));
		assertEquals("Date | 12.03.2026", text(list, 2));
		assertEquals("Amount | 10,000.00 EUR", text(list, 6));
	}

	/** The turnover search form is recreated (rotation) with no kind checked, and keeps a picked kind. */
	@Test
	public void searchFormSurvivesRecreation() throws Exception {
		Activity search = Screens.click(Screens.click(Screens.click(open(), R.id.list, 1), R.id.list, 1), R.id.list, 0);
		ActivityController<ZbiSearchActivity> form = Robolectric.buildActivity(ZbiSearchActivity.class, search.getIntent()).setup();
		form.recreate();
		form.get().findViewById(R.id.type_demand).performClick();
		form.recreate();
		assertEquals(R.id.type_demand, form.get().typeGroup.getCheckedRadioButtonId());
	}

	@Test
	public void pendingDemands() throws Exception {
		ListView list = search(2, "01.01.2026", "31.12.2026");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("16.12.2026; ZB euro | Purchase\n2,000.00 EUR", text(list, 0));
	}

	@Test
	public void declinedDemandsBetweenTheDates() throws Exception {
		ListView list = search(3, "01.03.2026", "31.12.2026");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("02.09.2026; ZB aktiv | Sale\n300.00 EUR", text(list, 0));
	}

	@Test
	public void reports() throws Exception {
		ListView list = search(4, "01.01.2026", "31.12.2026");
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Half-year report ZB euro", text(list, 0));
		assertEquals("Value | 8,718.54 EUR", text(list, 3));
	}

	/** Logs in as Horvat d.o.o. and opens main menu row 6. */
	private static Activity open() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		return Screens.click(Screens.login("1357"), 2131230783, 6);
	}

	/** Runs the account's action at this row of the link screen over the dates. */
	private static ListView search(int action, String from, String to) throws Exception {
		Activity search = Screens.click(Screens.click(open(), R.id.list, 1), R.id.list, action);
		return search(search, from, to).findViewById(R.id.result_list);
	}

	private static Activity search(Activity search, String from, String to) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
		((DateEditPicker) search.findViewById(R.id.date_from)).setDate(f.parse(from));
		((DateEditPicker) search.findViewById(R.id.date_to)).setDate(f.parse(to));
		shadowOf(search).clearNextStartedActivities();
		search.findViewById(R.id.positive).performClick();
		return Screens.next(search);
	}

	private static String row(Activity screen, int listId, int position) {
		return text((ListView) screen.findViewById(listId), position);
	}

	/** The texts of a list row's TextViews, joined with " | ". */
	private static String text(ListView list, int position) {
		StringBuilder b = new StringBuilder();
		collect(list.getAdapter().getView(position, null, list), b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(b.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), b);
		}
	}

	@Test
	public void balanceShowsTheAccountsFundsUnderTheirLabels() throws Exception {
		Activity dispatcher = Screens.click(Screens.click(open(), R.id.list, 1), R.id.list, 0);
		ListView list = Screens.next(dispatcher).findViewById(R.id.results_listview);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("ZB euro", text(list, 0));
		assertEquals("Units | 61.3000", text(list, 1));
		assertEquals("Unit price | 142.3471", text(list, 2));
		assertEquals("Value | 8,725.88 EUR", text(list, 3));
		assertEquals("Date | 17.12.2026", text(list, 4));
		assertEquals("ZB aktiv", text(list, 5));
		assertEquals("Value | 5,014.57 EUR", text(list, 8));
	}
}
