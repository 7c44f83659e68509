/*
 * A text field whose text can be selected and copied but not edited: keys other than system keys
 * are swallowed, the soft keyboard is hidden on focus, and the context menu offers only Copy,
 * which copies the whole text.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

public class CopyOnlyEditText extends FontEditText {

	public CopyOnlyEditText(Context context) {
		super(context);
		initialize();
	}

	public CopyOnlyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public CopyOnlyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		setKeyListener(new CopyOnlyKeyListener(this));
		setOnFocusChangeListener(new CopyOnlyFocusListener(this));
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		menu.add(0, android.R.id.copy, 0, android.R.string.copy).setOnMenuItemClickListener(
				new CopyOnlyMenuItemListener(this));
	}
}
