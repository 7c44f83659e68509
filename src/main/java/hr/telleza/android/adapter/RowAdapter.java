/*
 * Adapter over a string array of titles, with optional parallel arrays of subtitles, enabled flags
 * and tags. Each row view keeps a RowHolder in its tag, and getView binds the title plus whatever
 * entry each array holds for that position.
 */
package hr.telleza.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public final class RowAdapter extends ArrayAdapter
{
    Activity activity;
    int layoutId;
    String subtitles[];
    boolean enabledFlags[];
    Object tags[];

    public RowAdapter(Activity activity, int layoutId, String titles[], Object tags[])
    {
        // Chains to the next constructor with no enabled flags, and that one passes no subtitles,
        // so every row is enabled and has no subtitle.
        this(activity, layoutId, titles, null, tags);
    }

    public RowAdapter(Activity activity, int layoutId, String titles[], boolean enabledFlags[], Object tags[])
    {
        this(activity, layoutId, titles, null, enabledFlags, tags);
    }

    public RowAdapter(Activity activity, int layoutId, String titles[], String subtitles[], boolean enabledFlags[], Object tags[])
    {
        super(activity, layoutId, titles);
        this.tags = tags;
        this.activity = activity;
        this.layoutId = layoutId;
        this.enabledFlags = enabledFlags;
        this.subtitles = subtitles;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        RowHolder holder;
        String subtitle;
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(layoutId, parent, false);
            holder = new RowHolder(view);
            view.setTag(holder);
        } else
        {
            holder = (RowHolder)view.getTag();
        }
        subtitle = null;
        // The arrays may be null or shorter than titles. A missing subtitle stays null, a missing
        // flag means enabled, and a missing tag is null.
        if(subtitles != null && position < subtitles.length)
            subtitle = subtitles[position];
        holder.bind((String)getItem(position), subtitle, enabledFlags == null || position >= enabledFlags.length || enabledFlags[position], (tags == null || position >= tags.length) ? null : tags[position]);
        return view;
    }
}
