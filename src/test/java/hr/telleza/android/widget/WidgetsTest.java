package hr.telleza.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.ClipboardManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import hr.telleza.android.utils.SecureChars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The widgets that the screens fill in, each in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private Activity activity;
	private LinearLayout root;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new LinearLayout(activity);
		activity.setContentView(root);
	}

	private <T extends View> T add(T view) {
		root.addView(view);
		return view;
	}

	@Test
	public void datePickerKeepsItsLimitsAndTheLinkedPair() {
		DateEditPicker from = add(new DateEditPicker(activity));
		DateEditPicker to = add(new DateEditPicker(activity));
		from.setDate(new GregorianCalendar(2024, 2, 1).getTime());
		to.setDate(new GregorianCalendar(2024, 2, 20).getTime());
		from.setEndDatePicker(to);
		to.setStartDatePicker(from);
		from.setDate(new GregorianCalendar(2024, 2, 5).getTime());
		assertEquals(from.getDate(), to.getMinDate());
		assertEquals(to.getDate(), from.getMaxDate());

		// A day before the start is taken back to the start when OK is pressed.
		to.performClick();
		assertTrue(to.isDatePickerShown());
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.getDatePicker().updateDate(2024, 1, 10);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(to.isDatePickerShown());
		assertEquals("05.03.2024", to.getFormattedDate("dd.MM.yyyy"));
		assertEquals("05.03.2024", to.getText().toString());
	}

	@Test
	public void amountTakesDigitsCurrencyCopyAndPaste() {
		AmountEdit amount = add(new AmountEdit(activity));
		amount.setCurrency("EUR");
		amount.requestFocus();
		for (int key : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_5 }) {
			amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("1,25 EUR", amount.getText().toString());
		amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("0,12 EUR", amount.getText().toString());

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		amount.createContextMenu(menu);
		menu.performIdentifierAction(android.R.id.copy, 0);
		assertEquals("0,12", clipboard.getText().toString());

		clipboard.setText("1.234,56");
		menu.performIdentifierAction(android.R.id.paste, 0);
		assertEquals("1.234,56 EUR", amount.getText().toString());
		assertEquals(1234.56, amount.getNumericAmount(), 0.001);

		// a scanned amount brings its own currency
		amount.setAmount("100,00 HRK");
		assertEquals("100,00", amount.getAmount());
		assertEquals("100,00 HRK", amount.getText().toString());
	}

	@Test
	public void choicePickerSelectsFromItsDialog() {
		EditPicker picker = add(new EditPicker(activity));
		final List<Object> results = new ArrayList<Object>();
		picker.setSelectionListener(results::add);
		picker.setItems(new CharSequence[] { "HRK", "EUR", "USD" }, new Object[] { "191", "978", "840" });
		assertEquals("HRK", picker.getText().toString());

		picker.performClick();
		assertTrue(picker.isDialogShowing());
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("USD", ((TextView) row.findViewById(2131230760)).getText().toString());
		shadowOf(list).performItemClick(2);

		assertFalse(picker.isDialogShowing());
		assertEquals("USD", picker.getText().toString());
		assertEquals("840", picker.getSelectedValue());
		assertEquals("840", results.get(results.size() - 1));
	}

	@Test
	public void rangeFieldKeepsItsValueInRange() {
		NumberRangeEdit range = add(new NumberRangeEdit(activity));
		range.minValue = 1;
		range.maxValue = 12;
		range.setValue(15);
		assertEquals(12, range.getValue());
		range.setText("");
		range.getText().append("5");
		range.getText().append("7"); // 57 would pass the maximum
		assertEquals(5, range.getValue());
		range.setValue(-3);
		assertEquals("1", range.getText().toString());
	}

	@Test
	public void secureTextDrawsEachOfItsLines() {
		SecureTextView view = add(new SecureTextView(activity, null));
		view.secureText = SecureChars.fromString("ab\n\nc");
		view.setText("");
		view.measure(0, 0);
		view.layout(0, 0, 200, 200);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			lines.add(drawn.getDrawnTextEvent(i).text);
		}
		// the base pass draws the three layout lines empty, then each secure line is painted
		assertEquals(Arrays.asList("", "", "", "ab", "", "c"), lines);
	}
}
