/*
 * Adapter over an array of titles paired with a parallel texts array and optional tags. Each row
 * is bound through a TwoLineHolder kept in the view's tag.
 */
package hr.telleza.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class TwoLineAdapter extends ArrayAdapter
{
    Activity activity;
    String texts[];
    int layoutId;
    Object tags[];
    boolean showEmptyRows;

    public TwoLineAdapter(Activity activity, int layoutId, String titles[], String texts[], Object tags[], 
            boolean showEmptyRows)
    {
        // The titles go to ArrayAdapter, so getItem returns the title and the number of titles
        // sets the row count.
        super(activity, layoutId, titles);
        this.texts = texts;
        this.tags = tags;
        this.activity = activity;
        this.layoutId = layoutId;
        this.showEmptyRows = showEmptyRows;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        TwoLineHolder holder;
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(layoutId, parent, false);
            holder = new TwoLineHolder(view);
            view.setTag(holder);
        } else
        {
            holder = (TwoLineHolder)view.getTag();
        }
        // A null second line hides the row (GONE) unless showEmptyRows is set; it is shown
        // again when reused.
        if(texts[position] == null && !showEmptyRows)
        {
            view.setVisibility(View.GONE);
        } else
        {
            view.setVisibility(View.VISIBLE);
            // texts is indexed directly, so it must be at least as long as titles. tags may be
            // null or shorter, which gives a null tag.
            holder.bind((String)getItem(position), texts[position], tags == null || position >= tags.length ? null : tags[position]);
        }
        return view;
    }
}
