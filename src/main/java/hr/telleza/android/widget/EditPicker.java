/*
 * A single-choice picker built on a text field: typing, the cursor, long-press and the soft
 * keyboard are switched off, and touch, click, key and focus events go to listener objects bound
 * to this picker. Callers pass display labels, optional icons and matching values to setItems,
 * which builds the adapter, resets the selection and drops any cached dialog. showDialog builds
 * the dialog once and reuses it. Selection changes go through setSelectedIndex, which refreshes
 * the text before notifying the listener. selectedIndex and dialogShowing survive instance-state
 * saving, and onTextChanged puts the selected label back whenever the text drifts from it.
 */
package hr.telleza.android.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hr.telleza.android.R;
import hr.telleza.android.parcel.ParcelCodec;
import hr.telleza.android.utils.ArrayUtils;

public class EditPicker extends FontEditText {

	/**
	 * Display labels; updateText and onTextChanged index into this array with selectedIndex.
	 */
	protected CharSequence[] items;

	protected int itemLayoutId;

	protected int textViewId;

	protected int imageViewId;

	protected int dropDownItemId;

	protected CharSequence dialogTitle;

	/**
	 * Read with the same selectedIndex as items, so position i here belongs to label i.
	 */
	protected Object[] values;

	protected BaseAdapter adapter;

	/**
	 * Cached dialog; null means the next showDialog builds a new one on the current adapter.
	 */
	protected Dialog dialog = null;

	protected int pendingIndex;

	protected boolean dialogShowing = false;

	/**
	 * -1 means no selection: getSelectedValue then returns null and updateText clears the text.
	 */
	protected int selectedIndex = -1;

	protected ResultListener selectionListener = null;

	/**
	 * When true, the shown text is the selected value's toString, falling back to the label when
	 * that value is null.
	 */
	protected boolean useValueText = false;

	/**********************************************************************************
	 * 
	 * Inicijalizacija
	 * 
	 * 
	 **********************************************************************************/

	public EditPicker(Context context) {
		super(context);
		initialize(null);
	}

	public EditPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public EditPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	private void initialize(AttributeSet attrs) {
		// These settings stop the field from acting as an editable text box, so it only responds
		// as a picker.
		setInputType(InputType.TYPE_NULL);
		setImeOptions(EditorInfo.IME_ACTION_NONE);
		setLongClickable(false);
		setCursorVisible(false);

		// Besides turning off show-on-focus, this makes onCheckIsTextEditor return false.
		disableSoftInput();

		setOnTouchListener(new PickerTouchListener(this));
		setOnClickListener(new PickerClickListener(this));
		setOnKeyListener(new PickerKeyListener(this));
		setOnFocusChangeListener(new PickerFocusListener(this));

		// Styleable attributes are read first; plain un-namespaced "dialogTitle" and
		// "selectedIndex" XML attributes then override them when present.
		if (attrs != null) {
			TypedArray arr = getContext().obtainStyledAttributes(attrs,
					R.styleable.DialogTitle);

			// A string resource reference takes precedence over literal text.
			int stringId = arr.getResourceId(R.styleable.DialogTitle_dialogTitle, -1);
			if (stringId != -1)
				dialogTitle = getContext().getText(stringId);
			else
				dialogTitle = arr.getText(R.styleable.DialogTitle_dialogTitle);
			arr.recycle();

			arr = getContext().obtainStyledAttributes(attrs,
					R.styleable.SelectedIndex);

			selectedIndex = arr.getInt(R.styleable.SelectedIndex_selectedIndex, -1);
			arr.recycle();
           

			int resId = attrs
					.getAttributeResourceValue(null, "dialogTitle", -1);
			if (resId != -1)
				dialogTitle = getContext().getText(resId);
			else {
				String text = attrs.getAttributeValue(null, "dialogTitle");
				if (text != null)
					dialogTitle = text;
			}

			// -2 marks the attribute as absent, so an explicit -1 (no selection) can still be set
			// from XML.
			int index = attrs
					.getAttributeIntValue(null, "selectedIndex", -2);
			if (index != -2)
			{
				selectedIndex = index;
			}
		}

		// disable software keyboard
		disableSoftInput();
	}

	/**
	 * Skrivanje tipkovnice ako je aktivna
	 */
	static void hideSoftInput(EditPicker picker) {
		InputMethodManager imm = (InputMethodManager) picker.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only hides when the manager reports active, using the picker's window token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(picker.getWindowToken(), 0);
		}
	}

	/**
	 * Klik otvara dijalog za odabir
	 */
	final void onPickerClicked() {
		showDialog();
	}

	/**
	 * Fokus skriva tipkovnicu
	 */
	final void onPickerFocused() {
		hideSoftInput(this);
	}

	/**********************************************************************************
	 * 
	 * Accessori
	 * 
	 * 
	 **********************************************************************************/

	/**
	 * Dohvat vrijednosti
	 * 
	 * @return vrijednost na trenutnom indexu
	 */
	public final Object getSelectedValue() {
		Object value = null;

		// Returns null when nothing is selected or selectedIndex is past the values.
		if (selectedIndex >= 0 && selectedIndex < ArrayUtils.length(values))
			value = values[selectedIndex];

		return value;
	}

	/**
	 * Postavljanje indexa
	 * 
	 * @param idx
	 *            novi index
	 */
	public final void setSelectedIndex(int idx) {
		selectedIndex = idx;

		// The text is refreshed before the listener runs, so the listener sees the new label;
		// negative indices clear the text without notifying.
		updateText();
		// notifikacija listenera
		if (selectionListener != null && idx >= 0)
			selectionListener.onResult(getSelectedValue());
	}

	/**
	 * Postavljanje listenera promjene
	 * 
	 * @param selectionListener
	 */
	public final void setSelectionListener(ResultListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	/**
	 * Postavljanje vrijednosti
	 * 
	 * @param items
	 *            ispise cjelina
	 * @param icons
	 *            ispis ikona
	 * @param values
	 *            vrijednosti
	 * @param pendingIndex
	 *            index
	 */
	public final void setItems(CharSequence[] items, Drawable[] icons,
			Object[] values, int pendingIndex) {
		// Only items is required; icons go to the adapter and values only to getSelectedValue.
		if (items == null)
			throw new NullPointerException("EditPicker items cannot be null");

		itemLayoutId = 2130903069;
		this.pendingIndex = pendingIndex;
		textViewId = 2131230760;

		// The dialog's rows come from this adapter.
		adapter = new PickerAdapter(this, getContext(), items, icons);
		this.values = values;
		this.items = items;

		// A non-empty list always starts at index 0 and discards any index from XML; an empty list
		// keeps the old index. Example: items {"A","B"} gives index 0, text "A", and the listener
		// receives values[0].
		if (items.length > 0)
			selectedIndex = 0;
		setSelectedIndex(selectedIndex);
		// Dropping the dialog makes the next showDialog build one on the new adapter.
		dialog = null;
	}

	/**
	 * Postavljanje vrijednosti
	 * 
	 * @param items
	 *            ispise cjelina
	 * @param values
	 *            vrijednosti
	 */
	public final void setItems(CharSequence[] items, Object[] values) {
		// No icons, and pendingIndex is -1.
		setItems(items, null, values, -1);
	}

	/**
	 * Dohvat indeksa odabrane vrijednosti
	 * 
	 * @return odabrani index
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final boolean isDialogShowing() {
		return dialogShowing;
	}

	/**********************************************************************************
	 * 
	 * Rad s widgetom
	 * 
	 * 
	 **********************************************************************************/

	/**
	 * Azuriranje ispisa
	 */
	final void updateText() {
		// An index outside 0..length-1 clears the text; for example, index 3 with two items gives
		// "".
		if (items != null && selectedIndex < items.length && selectedIndex >= 0) {
			if (useValueText) {
				Object val = getSelectedValue();
				if (val != null)
					setText(val.toString());
				else {
					setText(items[selectedIndex]);
				}
			} else {
				setText(items[selectedIndex]);
			}
		}
		else {
			setText("");
		}
	}

	public final void showDialog() {
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			// Passing -1 leaves no row pre-checked; row picks go to the item listener and
			// cancellation goes to the cancel listener.
			builder.setSingleChoiceItems(adapter, -1,
					new EditPickerItemListener(this));
			builder.setOnCancelListener(new EditPickerCancelListener(
					this));

			if (dialogTitle != null)
				builder.setTitle(dialogTitle);

			dialog = builder.create();
		}

		// The flag is set before showing and is saved with instance state.
		dialogShowing = true;
		dialog.show();

	}

	/**********************************************************************************
	 * 
	 * Spremanje stanja
	 * 
	 * 
	 **********************************************************************************/

	/**
	 * Dohvat spremljenog stanja
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only the picker's own state type is unpacked; any other state goes straight to the
		// superclass.
		if (state instanceof StateSaved) {
			StateSaved ss = (StateSaved) state;
			selectedIndex = ss.selectedIndex;
			dialogShowing = ss.dialogShowing;

			super.onRestoreInstanceState(ss.superState);
		} else
			super.onRestoreInstanceState(state);

		// Items are not saved, so the label comes from whatever items are set now; with none set,
		// the text is cleared.
		updateText();
	}

	/**
	 * Spremanje stanja
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		// The cached dialog is discarded when state is saved, so a later showDialog builds a fresh
		// one.
		dialog = null;
		return new StateSaved(super.onSaveInstanceState(), dialogShowing,
				selectedIndex);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		// The items null check also covers calls made during the superclass constructor, before
		// any items exist. Any text that differs from the expected label is replaced. For example,
		// with the label "Euro", setting "X" resets it to "Euro"; the nested call then sees a
		// match and stops.
		if (items != null && selectedIndex >= 0 && selectedIndex < items.length) {
			CharSequence ss = "";
			// ss holds the String form used for comparison, while str keeps the original
			// CharSequence that is written back.
			CharSequence str = "";

			if (useValueText) {
				Object val = getSelectedValue();
				if (val != null) {
					str = val.toString();
					ss = str;
				} else {
					if (items[selectedIndex] != null) {
						ss = items[selectedIndex].toString();
						str = items[selectedIndex];
					}
				}
			} else {
				if (items[selectedIndex] != null) {
					ss = items[selectedIndex].toString();
					str = items[selectedIndex];
				}
			}

			if (!(text.toString().equals(ss)))
				setText(str);
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
	}

	/*
	 * A Parcelable that holds the picker's superclass state, its dialog-showing flag and its selected
	 * index. All three are written as one Object array through ParcelCodec and read back by position,
	 * so indices 0, 1 and 2 must match between writeToParcel and the Parcel constructor.
	 */
	static class StateSaved implements Parcelable {

		Parcelable superState;

		boolean dialogShowing;

		int selectedIndex;

		public StateSaved(Parcel source) {
			// The casts assume the array layout that writeToParcel produces: superState, then a
			// Boolean, then an Integer.
			Object[] arr = (Object[]) ParcelCodec.readObject(source);
			superState = (Parcelable) arr[0];
			dialogShowing = (Boolean) arr[1];
			selectedIndex = (Integer) arr[2];
		}

		public StateSaved(Parcelable superState,
				boolean dialogShowing, int selectedIndex) {
			this.superState = superState;
			this.dialogShowing = dialogShowing;
			this.selectedIndex = selectedIndex;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

			ParcelCodec.writeObject(dest, new Object[] { superState,
					dialogShowing, selectedIndex });
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			@Override
			public final Object createFromParcel(Parcel parcel) {
				return new StateSaved(parcel);
			}

			@Override
			public final Object[] newArray(int i) {
				return new StateSaved[i];
			}
		};
	}
}
