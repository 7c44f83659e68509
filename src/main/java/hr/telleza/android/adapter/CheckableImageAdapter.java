/*
 * Shows a string array as rows with one icon each, while a parallel boolean array decides which
 * rows are enabled. allChecked caches whether every flag is true; it is also true when there are
 * no flags. It is passed to each row as its enabled state, so every row draws enabled while it
 * holds. isEnabled reads the flags directly.
 */
package hr.telleza.android.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public final class CheckableImageAdapter extends ArrayAdapter
{
    Drawable images[];
    Activity activity;
    int layoutId;
    Object tags[];
    boolean checked[];
    boolean allChecked;

    public CheckableImageAdapter(Activity activity, int layoutId, String titles[], boolean checked[], Drawable images[])
    {
        this(activity, layoutId, titles, checked, images, null);
    }

    public CheckableImageAdapter(Activity activity, int layoutId, String titles[], boolean checked[], Drawable images[], Object tags[])
    {
        super(activity, layoutId, titles);
        this.tags = null;
        this.images = images;
        this.activity = activity;
        this.layoutId = layoutId;
        this.checked = checked;
        // A null flag array counts as all checked, which also keeps getView from indexing it.
        if(checked != null)
        {
            allChecked = true;
            for(int j = 0; j < checked.length; j++)
                if(!checked[j])
                    allChecked = false;

        } else
        {
            allChecked = true;
        }
        this.tags = tags;
    }

    public final void disableFirstItem()
    {
        if(checked != null && checked.length > 0)
        {
            // This writes into the caller's array itself, since the array is kept by reference.
            // Clearing allChecked makes getView draw row 0 disabled from then on.
            checked[0] = false;
            allChecked = false;
            notifyDataSetChanged();
        }
    }
    
    public final boolean isEnabled(int position)
    {
        boolean enabled;
        // Positions past the flag array fall back to ArrayAdapter's answer, which is enabled.
        if(checked != null && checked.length > position)
            enabled = checked[position];
        else
            enabled = super.isEnabled(position);
        return enabled;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        IconRowHolder holder;
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(layoutId, parent, false);
            holder = new IconRowHolder(view);
            view.setTag(holder);
        } else
        {
            holder = (IconRowHolder)view.getTag();
        }
        // images needs an entry for every position, but tags may be null or shorter, which gives a
        // null tag.
        holder.bind((String)getItem(position), images[position], allChecked || checked[position], tags == null || position >= tags.length ? null : tags[position]);
        return view;
    }
}
