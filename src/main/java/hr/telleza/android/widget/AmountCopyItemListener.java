/*
 * Copies an AmountEdit's text to the clipboard from a context-menu item. It leaves out the
 * currency and one separator character, on whichever side the edit's currencyPosition puts them.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MenuItem;

final class AmountCopyItemListener implements MenuItem.OnMenuItemClickListener {
    final AmountEdit edit;

    AmountCopyItemListener(AmountEdit edit) {
        this.edit = edit;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ClipboardManager clipboardManager = (ClipboardManager) this.edit.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence seq = this.edit.getText();
        // copy the amount without the currency and its separator
        clipboardManager.setText(edit.currencyPosition == 0 ? seq.subSequence(0, seq.length() - edit.currency.length() - 1) : seq.subSequence(edit.currency.length() + 1, seq.length()));
        // Returning true marks the menu click as handled.
        return true;
    }
}
