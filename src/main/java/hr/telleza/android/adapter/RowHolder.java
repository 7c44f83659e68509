package hr.telleza.android.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Binds title, optional subtitle, enabled state and tag for one row.
 */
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

    public final void bind(String s, String s1, boolean flag, Object obj)
    {
        if(titleView == null)
            titleView = (TextView)rootView.findViewById(0x7f080028);
        // A null subtitle leaves whatever text a recycled view had. The subtitle view may be
        // missing from the layout, so it is null-checked.
        if(s1 != null)
        {
            if(subtitleView == null)
                subtitleView = (TextView)rootView.findViewById(0x7f080041);
            if(subtitleView != null)
                subtitleView.setText(s1);
        }
        titleView.setText(s);
        // Only the title view shows the enabled state.
        titleView.setEnabled(flag);
        enabled = flag;
        tag = obj;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }
}
