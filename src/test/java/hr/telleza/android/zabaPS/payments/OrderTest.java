package hr.telleza.android.zabaPS.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hr.telleza.android.testsupport.Screens;
import hr.telleza.android.utils.StringUtils;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.zabaPS.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The payment order form (payments menu row 1) and the templates (row 2, and the form's menu). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformDialogs.class)
public class OrderTest {
	private static final String HEP = "HR2123400091110456789";

	@Test
	public void orderIsPreviewedSignedAndSent() throws Exception {
		PaymentOrderActivity form = fill(form(), HEP, "89,90", "Struja 12/2026");
		submit(form);
		assertEquals("HEP Opskrba d.o.o.", form.paymentOrder.recipientName);
		String first = message(dialog());
		assertTrue(first.startsWith("Nalog je zaprimljen pod brojem W"));
		dialog().cancel(); // the back key, then a second order from the same form
		submit(fill(form, HEP, "12,00", "Struja 11/2026"));
		assertTrue(message(dialog()).startsWith("Nalog je zaprimljen pod brojem W") && !message(dialog()).equals(first));
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());
	}

	@Test
	public void previewRefusesUnknownAccountAndSuggestsDateForPastOne() throws Exception {
		PaymentOrderActivity form = fill(form(), "HR9999999999999999999", "10,00", "Test");
		submit(form);
		assertEquals("Not accepted: Račun primatelja HR9999999999999999999 ne postoji.", ShadowToast.getTextOfLatestToast());
		DateEditPicker due = form.findViewById(R.id.due_date);
		due.setDate(new Date(System.currentTimeMillis() - 2 * 86400000L));
		text(form, R.id.recipient_iban, HEP);
		submit(form);
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		assertEquals("Not accepted: Datum izvršenja je prošao. Suggested date: " + today + ".", ShadowToast.getTextOfLatestToast());
		assertEquals(today, due.getFormattedDate("dd.MM.yyyy"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void harmlessMistakesShowTheFormsOwnMessage() throws Exception {
		PaymentOrderActivity form = fill(form(), HEP, "10,00", " ");
		form.findViewById(R.id.submit_button).performClick();
		assertEquals("Enter the description.", ShadowToast.getTextOfLatestToast());
		fill(form, HEP, "0,50", "Test");
		form.findViewById(R.id.submit_button).performClick();
		assertEquals("Enter an amount of at least 1.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recipientChecksFillTheNameOrShowTheBanksMessage() throws Exception {
		PaymentOrderActivity form = form();
		text(form, R.id.recipient_iban, HEP);
		form.findViewById(R.id.check_iban_button).performClick();
		result(form);
		assertEquals("HEP Opskrba d.o.o.", text(form, R.id.recipient_name, null));
		text(form, R.id.recipient_iban, "");
		text(form, R.id.bank_code, "2484008");
		text(form, R.id.account_number, "1105678900");
		form.findViewById(R.id.check_account_button).performClick();
		result(form);
		assertEquals("Račun 24840081105678900 ne postoji.", message(dialog()));
		dialog().cancel(); // the back key
		text(form, R.id.account_number, "1105678902");
		form.findViewById(R.id.check_account_button).performClick();
		result(form);
		assertEquals("Račun 24840081105678902 ne postoji.", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		text(form, R.id.account_number, "1105678901");
		form.findViewById(R.id.check_account_button).performClick();
		result(form);
		assertEquals("Auto servis Kralj", text(form, R.id.recipient_name, null));
	}

	@Test
	public void pickersFillBankCodeAndPurposeCode() throws Exception {
		PaymentOrderActivity form = form();
		form.findViewById(R.id.bank_picker_button).performClick();
		result(form);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("2340009", text(form, R.id.bank_code, null));
		assertFalse(form.findViewById(R.id.recipient_iban).isEnabled());
		form.findViewById(R.id.purpose_code_button).performClick();
		result(form);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("SUPP", text(form, R.id.purpose_code, null));
	}

	@Test
	public void templateFromThePaymentsMenuOpensInTheFormAndBackToOrder() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		TemplatesActivity templates = templates(Screens.login("1357"));
		assertTrue(rows(templates).containsAll(java.util.Arrays.asList("Najam ureda", "Struja")));
		PaymentOrderActivity form = open(templates, "Struja", null, null);
		assertEquals("Template", form.getTitle().toString());
		assertEquals("Struja", text(form, R.id.template_name_edit, null));
		assertEquals(HEP, text(form, R.id.recipient_iban, null));
		assertEquals("HEP Opskrba d.o.o.", text(form, R.id.recipient_name, null));
		assertEquals(89.90, ((AmountEdit) form.findViewById(R.id.amount)).getNumericAmount(), 0.001);
		shadowOf(form).clickMenuItem(2131230904);
		PaymentOrderActivity order = (PaymentOrderActivity) Screens.start(started(form, PaymentOrderActivity.class));
		assertEquals("Payment order: HR1723600001101234565", order.getTitle().toString());
		assertEquals("HEP Opskrba d.o.o.", text(order, R.id.recipient_name, null));
		assertEquals(View.GONE, order.findViewById(R.id.template_name_edit).getVisibility());
	}

	@Test
	public void sentOrderIsSavedAsTemplateThenOpenedFromTheFormAndDeleted() throws Exception {
		String name = "Ured " + System.nanoTime();
		PaymentOrderActivity form = fill(form(), "HR5524020061100123456", "1.250,00", "Najam 01/2027");
		submit(form);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog save = dialog();
		assertFalse(save.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		((EditText) save.findViewById(R.id.template_name_input)).setText(name);
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		result(form);
		assertTrue(form.isFinishing());

		PaymentOrderActivity other = form(Screens.login("1357"));
		shadowOf(other).clickMenuItem(2131230901);
		ShadowActivity.IntentForResult started = forResult(other);
		TemplatesActivity templates = (TemplatesActivity) Screens.start(started(Screens.settle(Screens.start(started.intent)), TemplatesActivity.class));
		PaymentOrderActivity chosen = open(templates, name, started, other);
		assertEquals(name, text(chosen, R.id.template_name_edit, null));
		assertEquals("Najam 01/2027", text(chosen, R.id.description, null));
		assertEquals("Primatelj", text(chosen, R.id.recipient_name, null));
		shadowOf(chosen).clickMenuItem(2131230907);
		PaymentOrderActivity empty = (PaymentOrderActivity) Screens.start(started(chosen, PaymentOrderActivity.class));
		assertEquals("Template", empty.getTitle().toString());
		assertEquals("", text(empty, R.id.recipient_iban, null));

		templates = templates(Screens.login("1357"));
		int row = rows(templates).indexOf(name);
		ListView list = templates.findViewById(R.id.listView1);
		list.getOnItemLongClickListener().onItemLongClick(list, view(list, row), row, row);
		shadowOf(dialog()).clickOnItem(1);
		result(templates);
		assertEquals("The template has been deleted.", ShadowToast.getTextOfLatestToast());
		assertFalse(rows(templates).contains(name));
	}

	@Test
	public void formsMenuSavesWhatWasTypedAsATemplateThatOpensWithASaveItem() throws Exception {
		String name = "Plin " + System.nanoTime();
		PaymentOrderActivity form = fill(form(), HEP, "42,00", "Plin 12/2026");
		saveAs(form, name);

		PaymentOrderActivity chosen = open(templates(Screens.login("1357")), name, null, null);
		assertEquals(HEP, text(chosen, R.id.recipient_iban, null));
		assertEquals("Primatelj", text(chosen, R.id.recipient_name, null));
		assertEquals(42.00, ((AmountEdit) chosen.findViewById(R.id.amount)).getNumericAmount(), 0.001);
		assertEquals("Plin 12/2026", text(chosen, R.id.description, null));
		RoboMenu menu = new RoboMenu(chosen);
		chosen.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(2131230905) != null && menu.findItem(2131230906) == null);
	}

	@Test
	public void formShowsTheIbanFieldsOnlyAndLabelsItsFields() throws Exception {
		PaymentOrderActivity form = form();
		for (int id : new int[] {R.id.bank_code, R.id.bank_picker_button, R.id.account_number, R.id.check_account_button}) {
			assertFalse(form.findViewById(id).isShown());
		}
		assertTrue(form.findViewById(R.id.recipient_iban).isShown());
		assertEquals("Recipient street and number", ((TextView) form.findViewById(R.id.recipient_address)).getHint().toString());
		assertEquals("Recipient postcode and place", ((TextView) form.findViewById(R.id.recipient_detailed_address)).getHint().toString());
		View quantity = form.findViewById(R.id.quantity);
		ViewGroup fields = (ViewGroup) quantity.getParent();
		assertEquals("Quantity", ((TextView) fields.getChildAt(fields.indexOfChild(quantity) - 1)).getText().toString());
	}

	/** The form from the main menu: payments menu row 1, the first account. */
	private static PaymentOrderActivity form() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		return form(Screens.login("1357"));
	}

	private static PaymentOrderActivity form(Activity menu) throws Exception {
		return (PaymentOrderActivity) Screens.click(Screens.click(Screens.click(menu, 2131230783, 2), R.id.listView1, 1), 2131230783, 1);
	}

	/** Payments menu row 2 for the first account: TemplatesActivity fetching the list. */
	private static TemplatesActivity templates(Activity menu) throws Exception {
		TemplatesActivity templates = (TemplatesActivity) Screens.click(Screens.click(Screens.click(menu, 2131230783, 2), R.id.listView1, 2), 2131230783, 1);
		result(templates);
		return templates;
	}

	/**
	 * Taps a template row: getPredlozakHUB3, then the form that opens in template mode, started by
	 * the list itself (payments menu) or, when the form opened the list (caller), by the form.
	 */
	private static PaymentOrderActivity open(TemplatesActivity templates, String name, ShadowActivity.IntentForResult caller, Activity form) throws Exception {
		int row = rows(templates).indexOf(name);
		ListView list = templates.findViewById(R.id.listView1);
		list.performItemClick(view(list, row), row, row);
		result(templates);
		if (form == null) return (PaymentOrderActivity) Screens.start(started(templates, PaymentOrderActivity.class));
		assertTrue(templates.isFinishing());
		// FORWARD_RESULT: the list answers the form's request (Robolectric tells TaskExecutor intents apart by filter only)
		((PaymentOrderActivity) form).onActivityResult(caller.requestCode, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
		return (PaymentOrderActivity) Screens.start(started(form, PaymentOrderActivity.class));
	}

	/** The newest start for a result (the app's starts come newest first, plain ones with request code -1). */
	private static ShadowActivity.IntentForResult forResult(Activity a) {
		ShadowActivity.IntentForResult i;
		while ((i = shadowOf(a).getNextStartedActivityForResult()) != null && i.requestCode < 0);
		return i;
	}

	/** The newest started activity of the class. */
	private static Intent started(Activity a, Class<?> cls) {
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null && !i.getComponent().getClassName().equals(cls.getName()));
		return i;
	}

	private static PaymentOrderActivity fill(PaymentOrderActivity form, String iban, String amount, String description) {
		text(form, R.id.recipient_name, "Primatelj");
		text(form, R.id.recipient_iban, iban);
		((AmountEdit) form.findViewById(R.id.amount)).setAmount(amount);
		text(form, R.id.description, description);
		return form;
	}

	/** Submit: the preview, then on acceptance the signing, each run and handed back to the form. */
	private static void submit(PaymentOrderActivity form) throws Exception {
		form.findViewById(R.id.submit_button).performClick();
		result(form);
		if (pending(form)) result(form);
	}

	private static boolean pending(Activity a) {
		ShadowActivity.IntentForResult next = shadowOf(a).peekNextStartedActivityForResult();
		return next != null && next.requestCode >= 0;
	}

	/** Sets a field's text unless value is null; returns its text. */
	private static String text(Activity a, int id, String value) {
		TextView v = a.findViewById(id);
		if (value != null) v.setText(value);
		return v.getText().toString();
	}

	private static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private static View view(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static List<String> rows(Activity a) {
		ListView lv = a.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = view(lv, i);
			rows.add(firstText(v));
		}
		return rows;
	}

	private static String firstText(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = firstText(((ViewGroup) v).getChildAt(i));
			if (t != null) return t;
		}
		return null;
	}

	/** Runs the TaskExecutor that the screen started for a result and hands the result back. */
	private static void result(Activity caller) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = forResult(caller);
		Activity executor = Screens.settle(Screens.start(started.intent));
		shadowOf(caller).receiveResult(started.intent, shadowOf(executor).getResultCode(), shadowOf(executor).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTemplateNameThatExistsIsRefusedAndAskedForAgain() throws Exception {
		PaymentOrderActivity form = newTemplate();
		AlertDialog save = saveAs(form, "Struja");
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("Predložak Struja već postoji.")));
		assertFalse(form.isFinishing());
		assertSame(save, ShadowDialog.getLatestDialog());
		assertTrue(save.isShowing());
	}

	@Test
	public void aTemplateSavedWithoutTypeAndStatusOpens() throws Exception {
		String name = "Novi " + System.nanoTime();
		saveAs(newTemplate(), name);
		PaymentOrderActivity opened = open(templates(Screens.login("1357")), name, null, null);
		assertEquals(name, text(opened, R.id.template_name_edit, null));
	}

	/** A new template (the template form's menu), its recipient's IBAN typed in. */
	private static PaymentOrderActivity newTemplate() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		PaymentOrderActivity template = open(templates(Screens.login("1357")), "Najam ureda", null, null);
		shadowOf(template).clickMenuItem(2131230907);
		PaymentOrderActivity form = (PaymentOrderActivity) Screens.start(started(template, PaymentOrderActivity.class));
		text(form, R.id.recipient_iban, HEP);
		return form;
	}

	/** The save dialog from the form's menu; the name typed in, the save run and handed back. */
	private static AlertDialog saveAs(PaymentOrderActivity form, String name) throws Exception {
		shadowOf(form).clickMenuItem(2131230905);
		AlertDialog save = dialog();
		((EditText) save.findViewById(R.id.template_name_input)).setText(name);
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		result(form);
		return save;
	}

	@Test
	public void aNegativeAmountIsGroupedAfterItsSign() {
		// as the form formats the amount for the preview's title
		assertEquals("-123.456,78", StringUtils.formatWithSeparators("-123456,78", ".", ","));
	}
}
