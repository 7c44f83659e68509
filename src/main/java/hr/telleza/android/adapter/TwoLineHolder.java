package hr.telleza.android.adapter;

import android.view.View;
import android.widget.TextView;

import hr.telleza.android.R;

/**
 * Lazily looks up and caches the two text views of a row.
 */
public class TwoLineHolder
{
    protected Object tag;
    protected TextView titleView;
    protected TextView subtitleView;
    protected View rootView;

    public TwoLineHolder(View view)
    {
        rootView = view;
    }

    public final Object getTag()
    {
        return tag;
    }

    public final void bind(String s, String s1, Object obj)
    {
        // subtitleView holds the adapter_title view and receives the item title s, while titleView
        // holds adapter_text and receives s1. The names are swapped relative to the ids.
        if(subtitleView==null)
        	subtitleView = (TextView)rootView.findViewById(R.id.adapter_title);
        
        subtitleView.setText(s);
        
        if(titleView==null)
        	titleView = (TextView)rootView.findViewById(R.id.adapter_text);
        
        titleView.setText(s1);
        tag = obj;
    }
}
