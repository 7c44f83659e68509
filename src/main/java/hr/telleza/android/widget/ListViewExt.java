/*
 * A ListView that keeps its own focus listener attached permanently. initialize installs a
 * ListFocusListener through the superclass, and the overridden setter only records the caller's
 * listener in userFocusListener, where the internal listener, which is given this list, can reach
 * it.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Omotac listviewa za obradu widgeta
 * 
 * 
 */
public class ListViewExt extends ListView {

	/**
	 * Listener fokusa
	 */
	private OnFocusChangeListener internalFocusListener;

	/**
	 * Listener postavljen izvana
	 */
	View.OnFocusChangeListener userFocusListener = null;

	/**********************************************************************************
	 * 
	 * Inicijalizacija
	 * 
	 * 
	 **********************************************************************************/

	public ListViewExt(Context context) {
		super(context);
		initialize();
	}

	public ListViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public ListViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		internalFocusListener = new ListFocusListener(this);
		// super is required here, because this class's own setter would only store the listener.
		super.setOnFocusChangeListener(internalFocusListener);
	}

	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
		// Replaces any earlier caller listener, including with null; the internal listener stays
		// installed.
		userFocusListener = listener;
	}

}
