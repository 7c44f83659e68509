package hr.telleza.android.adapter;

import android.view.View;

/**
 * Supplies a ready-built view that replaces a row in GroupedListAdapter.
 */
public abstract interface ViewProvider
{
    public abstract View createView();
}
