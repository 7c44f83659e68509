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

    public final void bind(String title, String text, Object tag)
    {
        // subtitleView holds the adapter_title view and receives the item title, while titleView
        // holds adapter_text and receives text. The names are swapped relative to the ids.
        if(subtitleView==null)
        	subtitleView = (TextView)rootView.findViewById(R.id.adapter_title);
        
        subtitleView.setText(title);
        
        if(titleView==null)
        	titleView = (TextView)rootView.findViewById(R.id.adapter_text);
        
        titleView.setText(text);
        this.tag = tag;
    }
}
