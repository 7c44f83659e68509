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
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import hr.telleza.android.R;
import hr.telleza.android.adapter.CompositeAdapter;
import hr.telleza.android.adapter.GroupedListAdapter;
import hr.telleza.android.utils.SecureChars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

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

		// a choice saved past a shorter list restores to none
		EditPicker shorter = add(new EditPicker(activity));
		shorter.setItems(new CharSequence[] { "EUR" }, new Object[] { "978" });
		shorter.onRestoreInstanceState(picker.onSaveInstanceState());
		assertEquals(null, shorter.getSelectedValue());

		// a later empty list clears the choice
		picker.setItems(new CharSequence[0], new Object[0]);
		assertEquals("", picker.getText().toString());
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

		// with the default maximum, a digit past what an int holds is not taken
		NumberRangeEdit plain = add(new NumberRangeEdit(activity));
		plain.setText("999999999");
		plain.getText().append("9");
		assertEquals(999999999, plain.getValue());
	}

	@Test
	public void oneItemListKeepsOneGroupOpen() {
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (String group : new String[] { "A", "B", "C" }) {
			groups.add(Collections.singletonMap("t", group));
			children.add(Arrays.asList(Collections.singletonMap("t", group + "1"), Collections.singletonMap("t", group + "2")));
		}
		ExpandableOneItemListView list = add(new ExpandableOneItemListView(activity, null));
		list.setAdapter(new SimpleExpandableListAdapter(activity, groups, android.R.layout.simple_list_item_1,
				new String[] { "t" }, new int[] { android.R.id.text1 }, children, android.R.layout.simple_list_item_1,
				new String[] { "t" }, new int[] { android.R.id.text1 }));

		list.performItemClick(null, 0, 0); // group A
		list.performItemClick(null, 1, 1); // its first row
		assertTrue(list.isGroupExpanded(0));
		list.performItemClick(null, 0, 0); // A's header again closes it
		list.performItemClick(null, 2, 2); // group C
		list.performItemClick(null, 1, 1); // group B
		assertTrue(list.isGroupExpanded(1));
		assertFalse(list.isGroupExpanded(2));
	}

	@Test
	public void listAdaptersKeepTheirRowsAndTypes() {
		GroupedListAdapter details = GroupedListAdapter.create(activity, R.id.item_label, R.id.item_value);
		details.addRow("IBAN", "HR1210010051863000160");
		details.addRow("Valuta", "EUR");
		details.remove("IBAN");
		assertEquals(1, details.getCount());
		assertEquals("Valuta", ((TextView) details.getView(0, null, root).findViewById(R.id.item_label)).getText().toString());

		// two header-less sections, the first with a header and a row type of its own
		CompositeAdapter headed = new CompositeAdapter(activity, R.layout.section, R.id.section_title)
				.addSection("Računi", details);
		CompositeAdapter joined = new CompositeAdapter(activity, R.layout.section, R.id.section_title)
				.addSection(null, headed).addSection(null, details);
		assertEquals(3, joined.getViewTypeCount());
		for (int position = 0; position < joined.getCount(); position++)
			assertTrue(joined.getItemViewType(position) < joined.getViewTypeCount());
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
