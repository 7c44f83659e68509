package hr.telleza.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * A title row with optional parallel subtitle, enabled and tag arrays. All of them may be null or
 * shorter than the items.
 */
public final class RowAdapter extends ArrayAdapter
{
    Activity activity;
    int layoutId;
    String subtitles[];
    boolean enabledFlags[];
    Object tags[];

    public RowAdapter(Activity activity, int i, String as[], Object aobj[])
    {
        this(activity, i, as, null, aobj);
    }

    public RowAdapter(Activity activity, int i, String as[], boolean aflag[], Object aobj[])
    {
        this(activity, i, as, null, aflag, aobj);
    }

    public RowAdapter(Activity activity, int i, String as[], String as1[], boolean aflag[], Object aobj[])
    {
        super(activity, i, as);
        tags = aobj;
        this.activity = activity;
        layoutId = i;
        enabledFlags = aflag;
        subtitles = as1;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        RowHolder rowholder;
        String subtitle;
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(layoutId, viewgroup, false);
            rowholder = new RowHolder(view);
            view.setTag(rowholder);
        } else
        {
            rowholder = (RowHolder)view.getTag();
        }
        subtitle = null;
        if(subtitles != null && i < subtitles.length)
            subtitle = subtitles[i];
        // A missing enabled flag defaults to true, and a missing tag to null.
        rowholder.bind((String)getItem(i), subtitle, enabledFlags == null || i >= enabledFlags.length || enabledFlags[i], (tags == null || i >= tags.length) ? null : tags[i]);
        return view;
    }
}
