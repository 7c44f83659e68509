/*
 * When a ListViewExt gains focus, this moves its selection to the first enabled adapter item. It
 * then passes every focus change on to the list's userFocusListener, if one is set.
 */
package hr.telleza.android.widget;

import android.view.View;
import android.widget.ListAdapter;

final class ListFocusListener implements View.OnFocusChangeListener {
    final ListViewExt list;

    ListFocusListener(ListViewExt listView) {
        this.list = listView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ListAdapter adapter;

        // The view passed in is cast and used here, not the stored list. With no adapter, no items
        // or no enabled item, the selection is left as it was.
        if (hasFocus && (adapter = ((ListViewExt) view).getAdapter()) != null) {
            int count = adapter.getCount();
            // select the first enabled item
            for (int i = 0; i < count; i++) {
                if (adapter.isEnabled(i)) {
                    ((ListViewExt) view).setSelection(i);
                    break;
                }
            }
        }

        // The user listener runs for both focus gain and loss, after any selection change.
        if (this.list.userFocusListener != null) {
            this.list.userFocusListener.onFocusChange(view, hasFocus);
        }
    }
}
