package hr.telleza.android.zabaPS.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hr.telleza.android.testsupport.Screens;
import hr.telleza.android.zabaPS.MainMenu;
import hr.telleza.android.zabaPS.R;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The information jobs from the main menu's row 0, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Test
	public void balanceOfOneAccountHasAPagePerCurrency() throws Exception {
		Activity chooser = click(info(), R.id.row_listview, "Account balances");
		Activity details = click(chooser, 2131230783, "HR1723600001101234565");
		assertTrue(details instanceof AccountDetailsActivity);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		String shown = texts(details, R.id.results_listview);
		assertTrue(shown, shown.contains("12.345,67 HRK") && shown.contains("17.095,67 HRK") && shown.contains("Zagreb - Centar"));
	}

	@Test
	public void balancesOfAllAccounts() throws Exception {
		Activity chooser = click(info(), R.id.row_listview, "Account balances");
		Activity all = click(chooser, 2131230783, "All accounts");
		String shown = texts(all, R.id.listview);
		assertTrue(shown, shown.contains("12.345,67 HRK\n1.000,00 EUR") && shown.contains("2.500,50 EUR\n830,00 USD"));
		Activity details = click(all, R.id.listview, "830,00 USD");
		assertTrue(texts(details, R.id.results_listview).contains("EUR; raspoloživo 2.400,50"));
	}

	@Test
	public void turnoverSearchPagesThroughTheFoundTurnovers() throws Exception {
		Activity chooser = click(info(), R.id.row_listview, "Turnover");
		AccountSearchActivity search = (AccountSearchActivity) click(chooser, 2131230783, "HR1723600001101234565");
		search.secondField.setText("HR0");
		search.findViewById(R.id.car_search_btn).performClick();
		Activity first = next(search);
		String shown = texts(first, R.id.listview);
		assertTrue(shown, shown.contains("HEP Opskrba d.o.o.") && shown.contains("Najam Prostora d.o.o.") && !shown.contains("Porezna"));
		assertTrue(marked(first, "15.000,00 HRK") && !marked(first, "HEP Opskrba d.o.o."));
		shadowOf(first).clickMenuItem(R.id.nextList);
		Activity second = next(first);
		shown = texts(second, R.id.listview);
		assertTrue(shown, shown.contains("9.800,00 HRK") && shown.contains("Uredski materijal") && !shown.contains("HEP"));
		shadowOf(second).clickMenuItem(R.id.previousList);
		Activity details = click(next(second), R.id.listview, "15.000,00 HRK");
		shown = texts(details, R.id.listview);
		assertTrue(shown, shown.contains("Credit") && shown.contains("Sender") && shown.contains("Kupac d.d."));
	}

	/** The type chooser (given the account as the search form is) lists that type's turnovers. */
	@Test
	public void typeChooserListsTheTurnoversOfTheType() throws Exception {
		Activity chooser = click(info(), R.id.row_listview, "Turnover");
		Activity search = click(chooser, 2131230783, "HR1723600001101234565");
		Activity types = Screens.start(new Intent(search.getIntent()).setClass(search, AccountTransactionTypeChooserActivity.class));
		String shown = texts(click(types, R.id.row_listview, "Credit"), R.id.listview);
		assertTrue(shown, shown.contains("15.000,00 HRK") && shown.contains("700,00 HRK") && !shown.contains("HEP"));
	}

	@Test
	public void exchangeRatesOfTheLatestListOnTheDate() throws Exception {
		ExchangeRatesActivity rates = (ExchangeRatesActivity) click(info(), R.id.row_listview, "Exchange rates");
		rates.currencyPicker.setSelectedIndex(1);
		rates.datePicker.setDate(new Date(System.currentTimeMillis() - 3 * 86400000L));
		rates.findViewById(R.id.basic_button1).performClick();
		Activity details = next(rates);
		String shown = texts(details, R.id.listview);
		assertTrue(shown, shown.contains("USD") && shown.contains("6,970000"));
		assertEquals("Exchange rate : USD", details.getTitle().toString());
		shadowOf(details).clickMenuItem(R.id.info3);
		Intent menu = shadowOf(details).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void currencyConverterComputesFromTheRates() throws Exception {
		CurrencyConverterActivity converter = (CurrencyConverterActivity) click(info(), R.id.row_listview, "Currency converter");
		converter.fromCurrency.setSelectedIndex(1);
		converter.rateTypePicker.setSelectedIndex(1);
		converter.amountEdit.setAmount("100,00");
		converter.findViewById(R.id.basic_button1).performClick();
		String shown = texts(next(converter), R.id.listview);
		assertTrue(shown, shown.contains("EUR -> HRK") && shown.contains("Current rate") && shown.contains("= 753,45 HRK"));
	}

	/**
	 * A foreign-currency account asks for the currency; one text criterion at a time; a search that
	 * finds nothing (the USD invoice in EUR) shows the server's message and stays.
	 */
	@Test
	public void searchTakesOneTextAndReportsNoTurnovers() throws Exception {
		Activity chooser = click(info(), R.id.row_listview, "Turnover");
		Activity currencies = click(chooser, 2131230783, "HR1723600003201234567");
		AccountSearchActivity search = (AccountSearchActivity) click(currencies, 2131230783, "EUR");
		assertEquals("0,00 EUR", search.amount.getText().toString());
		search.secondField.setText("HR0");
		search.amountField.setText("Invoice 77");
		assertEquals("", search.secondField.getText().toString());
		assertFalse(search.secondField.isEnabled() || search.thirdField.isEnabled());
		search.findViewById(R.id.car_search_btn).performClick();
		assertFalse(Screens.runTask(search).isFinishing());
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().contains("Nema prometa za zadane kriterije."));
	}

	/** The search form keeps the picked operator when it is recreated, e.g. on rotation. */
	@Test
	public void searchFormSurvivesRecreation() throws Exception {
		Activity chooser = click(info(), R.id.row_listview, "Turnover");
		AccountSearchActivity search = (AccountSearchActivity) click(chooser, 2131230783, "HR1723600001101234565");
		ActivityController<AccountSearchActivity> form = Robolectric.buildActivity(AccountSearchActivity.class, search.getIntent()).setup();
		form.get().findViewById(R.id.op_greater).performClick();
		form.recreate();
		assertEquals(">", AccountSearchActivity.getOperator(form.get()));
	}

	/** Logs in as Horvat d.o.o. and opens the main menu's row 0. */
	private static Activity info() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity info = click(Screens.login("1357"), 2131230783, "Information");
		assertTrue(info instanceof InfoActivity);
		return info;
	}

	/** Clicks the list row that shows the text and returns the screen it opens. */
	private static Activity click(Activity a, int listId, String text) throws Exception {
		ListView list = a.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (collect(adapter.getView(i, null, list), new StringBuilder()).toString().contains(text)) {
				return dispatched(Screens.click(a, listId, i));
			}
		}
		throw new AssertionError(text + " not in " + texts(a, listId));
	}

	/** Builds the screen the activity started (see {@link Screens#next}). */
	private static Activity next(Activity from) throws Exception {
		return dispatched(Screens.next(from));
	}

	/** The balance dispatcher runs its fetch and opens the details screen. */
	private static Activity dispatched(Activity a) throws Exception {
		return a instanceof AccountDetailsDispatcherActivity ? Screens.next(a) : a;
	}

	/** Whether the list's row that shows the text draws its check mark (a credit row). */
	private static boolean marked(Activity a, String text) {
		ListView list = a.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (collect(row, new StringBuilder()).toString().contains(text)) {
				Drawable mark = ((CheckedTextView) row.findViewById(R.id.smalltitle)).getCheckMarkDrawable();
				return mark != null && mark.getCurrent() != null;
			}
		}
		throw new AssertionError(text + " not in " + texts(a, R.id.listview));
	}

	private static String texts(Activity a, int listId) {
		ListView list = a.findViewById(listId);
		StringBuilder out = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), out);
		}
		return out.toString();
	}

	private static StringBuilder collect(View v, StringBuilder out) {
		if (v instanceof TextView && !(v instanceof EditText)) out.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}
}
