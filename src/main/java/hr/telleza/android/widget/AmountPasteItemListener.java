/*
 * Replaces an AmountEdit's whole text with the clipboard text from a context-menu item, holding
 * the edit's pasting flag true only while setText runs.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MenuItem;

final class AmountPasteItemListener implements MenuItem.OnMenuItemClickListener {
    final AmountEdit edit;

    AmountPasteItemListener(AmountEdit edit) {
        this.edit = edit;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ClipboardManager clipboardManager = (ClipboardManager) this.edit.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A clipboard with no text leaves the edit unchanged, and the click still counts as
        // handled.
        if (clipboardManager.getText() != null) {
            // The flag is set before setText, so any watcher or filter that setText triggers sees
            // it true. It is reset right after.
            this.edit.pasting = true;
            this.edit.setText(clipboardManager.getText());
            this.edit.pasting = false;
        }
        return true;
    }
}
