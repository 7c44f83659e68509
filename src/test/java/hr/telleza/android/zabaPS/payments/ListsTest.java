package hr.telleza.android.zabaPS.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.testsupport.Screens;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.zabaPS.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Payments menu rows 3-5: payment search, list, details and their actions; e-payments; daily limit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformDialogs.class)
public class ListsTest {
	private static final SimpleDateFormat DAY = new SimpleDateFormat("dd.MM.yyyy");

	@Test
	public void searchListsOrdersGroupedByDateAndPages() throws Exception {
		PaymentListActivity list = (PaymentListActivity) search(0, null, null);
		List<String> rows = rows(list);
		assertEquals("15.12.2026", rows.get(0));
		assertTrue(rows.get(1).contains("1.250,00 EUR"));
		assertEquals(5, count(rows, " EUR"));
		assertFalse(menu(list).findItem(2131230889).isEnabled());
		assertTrue(menu(list).findItem(2131230890).isEnabled());
		shadowOf(list).clickMenuItem(2131230890);
		assertTrue(list.isFinishing());
		List<String> page2 = rows(Screens.next(list));
		assertEquals(3, count(page2, " EUR"));
		assertTrue(page2.contains("20.11.2026"));
	}

	@Test
	public void searchFiltersByStatusAmountAndText() throws Exception {
		List<String> rows = rows(search(3, "100,00", "10/2026"));
		assertEquals(2, rows.size());
		assertEquals("05.12.2026", rows.get(0));
		assertTrue(rows.get(1).contains("75,50 EUR"));
	}

	/** The form's fields say what they match, and it survives a rotation with no operator chosen. */
	@Test
	public void searchFormTellsItsFieldsApartAndSurvivesRecreation() throws Exception {
		PaymentSearchActivity search = (PaymentSearchActivity) open(3);
		List<String> hints = new ArrayList<>();
		for (int id : new int[] {R.id.amount1, R.id.date1, R.id.date2, R.id.reference1, R.id.text1, R.id.text2, R.id.text3}) {
			hints.add(String.valueOf(((TextView) search.findViewById(id)).getHint()));
		}
		assertEquals("[Amount, From date, To date, Reference contains, Description contains, Purpose code, Note contains]", hints.toString());
		ActivityController<PaymentSearchActivity> form = Robolectric.buildActivity(PaymentSearchActivity.class, search.getIntent()).setup();
		form.recreate();
		assertEquals(-1, form.get().operatorGroup.getCheckedRadioButtonId());
	}

	@Test
	public void detailsShowEachValueUnderItsLabel() throws Exception {
		assertEquals(java.util.Arrays.asList("Order key | K1008", "Order reference | NALOG-2026-1008", "Payer | Horvat d.o.o.",
				"Payer account | HR1723600001101234565", "Recipient IBAN | HR1210010051863000160", "Recipient | Porezna uprava",
				"Amount | 120,00 EUR", "Converted amount", "Amount in EUR | 120,00", "Cheque", "Execution date | 20.11.2026",
				"Reference number | HR68 1112-0123456", "Model | HR68", "Status | In process", "Status description | U obradi",
				"Payment group | SEPA"), rows(details(search(0, null, "Porez na dobit"), "120,00")));
		assertEquals(java.util.Arrays.asList("Order key | EI-55488", "Order reference", "Payer | Horvat d.o.o.",
				"Payer account | HR1723600001101234565", "Recipient IBAN | HR1023400091511111111", "Recipient | Hrvatski Telekom d.d.",
				"Amount | 59,00 EUR", "Converted amount", "Amount in EUR", "Cheque", "Execution date | 05.12.2026",
				"Reference number | 1122-77", "Model | HR01", "Status | Signed", "Status description", "Payment group"),
				rows(details(search(-1, null, null), "59,00")));
	}

	@Test
	public void detailsOfferTheActionsOfTheOrdersStatus() throws Exception {
		Menu executed = menu(details(search(0, null, "struja 10/2026"), "75,50"));
		assertEquals("[2131230896, 2131230899, 2131230900]", ids(executed));
		Menu inProcess = menu(details(search(0, null, "Porez na dobit"), "120,00"));
		assertEquals("[2131230896, 2131230897]", ids(inProcess));
	}

	@Test
	public void revokedOrderShowsRevokedInTheNextList() throws Exception {
		PaymentListActivity list = (PaymentListActivity) search(0, null, "Servis vozila");
		PaymentDetailsActivity details = details(list, "2.000,00");
		assertTrue(rows(details).contains("Order reference | NALOG-2026-1004"));
		shadowOf(details).clickMenuItem(2131230897);
		result(details);
		assertEquals(1, shadowOf(details).getResultCode());
		back(list, details);
		assertTrue(rows(details(list, "2.000,00")).contains("Status | Revoked"));
		assertTrue(rows(search(5, null, "Servis vozila")).get(1).contains("2.000,00"));
	}

	@Test
	public void stornoCancelsAnExecutedOrder() throws Exception {
		PaymentListActivity list = (PaymentListActivity) search(0, null, "Najam poslovnog");
		PaymentDetailsActivity details = details(list, "1.250,00");
		shadowOf(details).clickMenuItem(2131230899);
		result(details);
		assertEquals(2, shadowOf(details).getResultCode());
		assertTrue(rows(search(6, null, "Najam poslovnog")).get(1).contains("1.250,00"));
	}

	@Test
	public void repeatOpensTheOrderFormFilledIn() throws Exception {
		PaymentDetailsActivity details = details(search(0, null, "Porez na dobit"), "120,00");
		shadowOf(details).clickMenuItem(2131230896);
		PaymentOrderActivity order = (PaymentOrderActivity) Screens.next(details);
		assertEquals("Payment order: HR1723600001101234565", order.getTitle().toString());
		assertEquals("HR1723600001101234565", text(order, R.id.payer_iban));
		assertEquals("Porezna uprava", text(order, R.id.recipient_name));
		assertEquals("HR1210010051863000160", text(order, R.id.recipient_iban));
		assertEquals(120.00, ((AmountEdit) order.findViewById(R.id.amount)).getNumericAmount(), 0.001);
		assertEquals("68", text(order, R.id.reference_model));
		assertEquals("HR68 1112-0123456", text(order, R.id.reference));
		assertEquals("", text(order, R.id.payer_reference_model));
		assertEquals("", text(order, R.id.payer_reference));
	}

	@Test
	public void signAgainSignsTheOrderAndUsesTheDailyLimit() throws Exception {
		List<String> limit = rows(dailyLimit());
		assertTrue(limit.get(0).contains("20.000,00"));
		double before = amount(limit.get(1));
		PaymentListActivity list = (PaymentListActivity) search(0, null, "Uredski materijal");
		PaymentDetailsActivity details = details(list, "430,00");
		shadowOf(details).clickMenuItem(2131230898);
		result(details);
		assertEquals(4, shadowOf(details).getResultCode());
		back(list, details);
		assertTrue(rows(details(list, "430,00")).contains("Status | Signed"));
		assertEquals(before - 430, amount(rows(dailyLimit()).get(1)), 0.001);
		assertTrue(rows(search(1, null, "Uredski materijal")).get(1).contains("430,00"));
	}

	@Test
	public void pdfGoesOutOnlyToAnAddressTheWatcherAccepts() throws Exception {
		PaymentDetailsActivity details = details(search(0, null, "struja 11/2026"), "89,90");
		shadowOf(details).clickMenuItem(2131230900);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText email = dialog.findViewById(R.id.pdf_email);
		email.setText("ana.horvat");
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		email.setText("ana@horvat.hr");
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		Activity executor = Screens.start(shadowOf(details).getNextStartedActivity());
		Screens.settle(executor);
		assertTrue(executor.isFinishing());
		assertEquals(0, shadowOf(executor).getResultIntent().getIntExtra("hr.telleza.android.TASK_STATUS", -1));
	}

	@Test
	public void ePaymentsListByDueDateSignedAndRevokedFromTheirDetails() throws Exception {
		Activity list = search(-1, null, null);
		List<String> rows = rows(list);
		assertEquals("20.12.2026", rows.get(0));
		assertEquals("45,99 EUR | A1 Hrvatska d.o.o.", rows.get(1));
		assertTrue(rows.contains("05.12.2026"));
		PaymentDetailsActivity details = details(list, "45,99");
		assertTrue(rows(details).contains("Status | For signing"));
		shadowOf(details).clickMenuItem(2131230898);
		result(details);
		assertEquals(4, shadowOf(details).getResultCode());
		assertTrue(rows(details(search(-1, null, null), "45,99")).contains("Status | Signed"));
		ActivityController<EPaymentListActivity> shown = Robolectric.buildActivity(EPaymentListActivity.class, search(-1, null, null).getIntent()).setup();
		list = shown.get();
		details = details(list, "132,40");
		shadowOf(details).clickMenuItem(2131230897);
		result(details);
		assertEquals(1, shadowOf(details).getResultCode());
		back(list, details);
		assertTrue(rows(details(list, "132,40")).contains("Status | Revoked"));
		shown.recreate(); // a rotation keeps the list's orders as they are
		assertTrue(rows(details(shown.get(), "132,40")).contains("Status | Revoked"));
	}

	private static Menu menu(Activity a) {
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	/** The ids of the menu's items of the details menu (2131230896-900). */
	private static String ids(Menu menu) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getItemId() >= 2131230896 && menu.getItem(i).getItemId() <= 2131230900) ids.add(menu.getItem(i).getItemId());
		}
		return ids.toString();
	}

	/** From the main menu to the payments menu's row, through the account chooser. */
	private static Activity open(int row) throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity payments = Screens.click(Screens.login("1357"), 2131230783, 2);
		return Screens.click(Screens.click(payments, R.id.listView1, row), 2131230783, 1);
	}

	/**
	 * Payment search (row 3) with the status picker's option (-1: e-payments, row 4)
	 * over the stored orders' dates, which leave out orders signed today; returns the list.
	 */
	private static Activity search(int option, String below, String text) throws Exception {
		PaymentSearchActivity search = (PaymentSearchActivity) open(option < 0 ? 4 : 3);
		if (option > 0) search.accountPicker.setSelectedIndex(option);
		if (below != null) {
			((RadioButton) search.findViewById(R.id.search_op_less)).setChecked(true);
			search.amountEdit.setAmount(below);
		}
		search.dateFromPicker.setDate(DAY.parse("01.11.2026"));
		search.dateToPicker.setDate(DAY.parse(option < 0 ? "31.12.2026" : "15.12.2026"));
		if (text != null) search.descriptionField.setText(text);
		search.findViewById(R.id.button1).performClick();
		return Screens.next(search);
	}

	private static Activity dailyLimit() throws Exception {
		return Screens.next(open(5));
	}

	private static PaymentDetailsActivity details(Activity list, String amount) throws Exception {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(amount)) {
				((android.widget.AdapterView.OnItemClickListener) list).onItemClick(null, view(list, i), i, i);
				return (PaymentDetailsActivity) Screens.start(shadowOf(list).getNextStartedActivityForResult().intent);
			}
		}
		throw new AssertionError(amount + " not in " + rows);
	}

	/** Hands the details screen's result back to the list. */
	private static void back(Activity list, Activity details) {
		ShadowActivity d = shadowOf(details);
		shadowOf(list).receiveResult(new Intent(list, PaymentDetailsActivity.class), d.getResultCode(), d.getResultIntent());
	}

	private static ListView list(Activity a) {
		return find(a.getWindow().getDecorView());
	}

	private static ListView find(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = find(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	private static View view(Activity a, int position) {
		ListView lv = list(a);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The texts of each row of the screen's list, joined by " | ". */
	private static List<String> rows(Activity a) {
		ListAdapter adapter = list(a).getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<>();
			texts(view(a, i), texts);
			rows.add(String.join(" | ", texts));
		}
		return rows;
	}

	private static void texts(View v, List<String> out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int count(List<String> rows, String part) {
		int n = 0;
		for (String r : rows) if (r.contains(part)) n++;
		return n;
	}

	private static double amount(String row) {
		String s = row.substring(row.lastIndexOf(' ') + 1);
		return Double.parseDouble(s.replace(".", "").replace(',', '.'));
	}


	/** Runs the TaskExecutor that the screen started for a result and hands the result back. */
	private static void result(Activity caller) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		TaskExecutor executor = (TaskExecutor) Screens.start(started.intent);
		Screens.settle(executor);
		shadowOf(caller).receiveResult(started.intent, shadowOf(executor).getResultCode(), shadowOf(executor).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog done = ShadowDialog.getLatestDialog();
		if (done instanceof AlertDialog && done.isShowing()) ((AlertDialog) done).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void descriptionPurposeAndNoteEachSearchTheirOwnColumn() throws Exception {
		List<String> rows = rows(search(R.id.text1, "Ured"));
		assertEquals(1, count(rows, " EUR"));
		assertTrue(rows.get(1).contains("430,00"));
		rows = rows(search(R.id.text2, "ELEC"));
		assertEquals(2, count(rows, " EUR"));
		assertTrue(rows.get(1).contains("89,90"));
		rows = rows(search(R.id.text3, "4411"));
		assertEquals(1, count(rows, " EUR"));
		assertTrue(rows.get(1).contains("89,90"));
	}

	@Test
	public void revokedOrderShowsTheRevokedStatusDescription() throws Exception {
		PaymentDetailsActivity details = details(search(R.id.text1, "Zakup opreme"), "640,00");
		assertTrue(rows(details).contains("Status description | Čeka izvršenje"));
		shadowOf(details).clickMenuItem(2131230897);
		result(details);
		assertTrue(rows(details(search(R.id.text1, "Zakup opreme"), "640,00")).contains("Status description | Opozvan"));
	}

	/** Payment search over the stored orders from 01.11.2026 to 16.12.2026 with text in a text field (R.id.text1-3). */
	private static Activity search(int field, String text) throws Exception {
		PaymentSearchActivity search = (PaymentSearchActivity) open(3);
		search.dateFromPicker.setDate(DAY.parse("01.11.2026"));
		search.dateToPicker.setDate(DAY.parse("16.12.2026"));
		((EditText) search.findViewById(field)).setText(text);
		search.findViewById(R.id.button1).performClick();
		return Screens.next(search);
	}
}
