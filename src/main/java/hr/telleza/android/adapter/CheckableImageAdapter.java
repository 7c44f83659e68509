package hr.telleza.android.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * A row with an image for each item and a checked state, which is exposed through isEnabled.
 */
public final class CheckableImageAdapter extends ArrayAdapter
{
    Drawable images[];
    Activity activity;
    int layoutId;
    Object tags[];
    boolean checked[];
    boolean allChecked;

    public CheckableImageAdapter(Activity activity, int i, String as[], boolean aflag[], Drawable aresources[])
    {
        this(activity, i, as, aflag, aresources, null);
    }

    public CheckableImageAdapter(Activity activity, int i, String as[], boolean aflag[], Drawable aresources[], Object aobj[])
    {
        super(activity, i, as);
        tags = null;
        images = aresources;
        this.activity = activity;
        layoutId = i;
        checked = aflag;
        // allChecked is true when all flags are set or when there are no flags. A null array
        // therefore makes every row render as checked.
        if(aflag != null)
        {
            allChecked = true;
            for(int j = 0; j < aflag.length; j++)
                if(!aflag[j])
                    allChecked = false;

        } else
        {
            allChecked = true;
        }
        tags = aobj;
    }

    public final void disableFirstItem()
    {
        if(checked != null && checked.length > 0)
        {
            checked[0] = false;
            // Clearing the first flag always makes allChecked false.
            allChecked &= false;
            notifyDataSetChanged();
        }
    }
    
    public final boolean isEnabled(int i)
    {
        boolean flag;
        // Rows beyond the flags array fall back to ArrayAdapter's default.
        if(checked != null && checked.length > i)
            flag = checked[i];
        else
            flag = super.isEnabled(i);
        return flag;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        IconRowHolder iconrowholder;
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(layoutId, viewgroup, false);
            iconrowholder = new IconRowHolder(view);
            view.setTag(iconrowholder);
        } else
        {
            iconrowholder = (IconRowHolder)view.getTag();
        }
        // images must cover every row. checked is read only when allChecked is false, so a null
        // array is never indexed here.
        iconrowholder.bind((String)getItem(i), images[i], allChecked || checked[i], tags == null || i >= tags.length ? null : tags[i]);
        return view;
    }
}
