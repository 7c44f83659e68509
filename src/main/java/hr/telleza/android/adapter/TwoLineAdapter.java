package hr.telleza.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Binds a title array (the ArrayAdapter items) and a matching second-line text array into a
 * two-line row layout.
 */
public class TwoLineAdapter extends ArrayAdapter
{
    Activity activity;
    String texts[];
    int layoutId;
    Object tags[];
    boolean showEmptyRows;

    public TwoLineAdapter(Activity activity, int i, String as[], String as1[], Object aobj[], 
            boolean flag)
    {
        super(activity, i, as);
        // texts must be at least as long as the items, because it is indexed directly by position.
        texts = as1;
        tags = aobj;
        this.activity = activity;
        layoutId = i;
        showEmptyRows = flag;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        TwoLineHolder twolineholder;
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(layoutId, viewgroup, false);
            twolineholder = new TwoLineHolder(view);
            view.setTag(twolineholder);
        } else
        {
            twolineholder = (TwoLineHolder)view.getTag();
        }
        // A null second line hides the row (GONE) unless showEmptyRows is set; it is shown
        // again when reused.
        if(texts[i] == null && !showEmptyRows)
        {
            view.setVisibility(View.GONE);
        } else
        {
            view.setVisibility(View.VISIBLE);
            twolineholder.bind((String)getItem(i), texts[i], tags == null || i >= tags.length ? null : tags[i]);
        }
        return view;
    }
}
