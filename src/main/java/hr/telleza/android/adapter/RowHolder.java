/*
 * Caches a row's title view and optional subtitle view, and records the enabled flag and tag last
 * bound to the row.
 */
package hr.telleza.android.adapter;

import android.view.View;
import android.widget.TextView;

public class RowHolder
{
    protected Object tag;
    protected TextView titleView;
    protected TextView subtitleView;
    protected boolean enabled;
    protected View rootView;

    public RowHolder(View view)
    {
        rootView = view;
    }

    public final Object getTag()
    {
        return tag;
    }

    public final void bind(String title, String subtitle, boolean enabled, Object tag)
    {
        if(titleView == null)
            titleView = (TextView)rootView.findViewById(0x7f080028);
        // A null subtitle leaves the subtitle view untouched, and a layout without the subtitle
        // view is tolerated.
        if(subtitle != null)
        {
            if(subtitleView == null)
                subtitleView = (TextView)rootView.findViewById(0x7f080041);
            if(subtitleView != null)
                subtitleView.setText(subtitle);
        }
        titleView.setText(title);
        // Only the title view shows the disabled state.
        titleView.setEnabled(enabled);
        this.enabled = enabled;
        this.tag = tag;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }
}
