/*
 * Runs a context-menu action on a CopyOnlyEditText's whole text. It selects all the text, performs
 * the item's id through onTextContextMenuItem, then collapses the selection to the start.
 */
package hr.telleza.android.widget;

import android.view.MenuItem;

final class CopyOnlyMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final CopyOnlyEditText edit;

    CopyOnlyMenuItemListener(CopyOnlyEditText editText) {
        this.edit = editText;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        this.edit.setSelection(0, this.edit.getText().length());
        this.edit.onTextContextMenuItem(item.getItemId());
        this.edit.setSelection(0);
        // Returning false reports the click as not consumed.
        return false;
    }
}
