package hr.telleza.android.widget;

import android.view.MenuItem;

/**
 * Runs the menu action on the whole text, then puts the cursor back at the start.
 */
final class CopyOnlyMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final CopyOnlyEditText text;

    CopyOnlyMenuItemListener(CopyOnlyEditText editText) {
        this.text = editText;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        this.text.setSelection(0, this.text.getText().length());
        this.text.onTextContextMenuItem(item.getItemId());
        this.text.setSelection(0);
        // Returns false so the item is not reported as consumed here.
        return false;
    }
}
