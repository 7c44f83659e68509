/*
 * Caches a header row's root view and, once they are looked up, its text and icon views, plus the
 * adapter whose ids locate them.
 */
package hr.telleza.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class HeaderHolder
{
    final CompositeAdapter owner;
    View rootView;
    TextView headerView;
    ImageView iconView;

    public HeaderHolder(CompositeAdapter owner, View rootView)
    {
        this.owner = owner;
        this.rootView = rootView;
    }
}
