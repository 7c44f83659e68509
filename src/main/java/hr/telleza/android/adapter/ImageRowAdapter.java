package hr.telleza.android.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A two-line row with an optional image for each row, taken from resource ids.
 */
public final class ImageRowAdapter extends TwoLineAdapter
{
    Drawable images[];

    public ImageRowAdapter(Activity activity, String as[], String as1[], Object aobj[], int ai[])
    {
        super(activity, 0x7f030006, as, as1, aobj, false);
        images = null;
        // There is one drawable per resource id, and -1 means no image. ai must cover every row,
        // or getView indexes past the end.
        images = new Drawable[ai.length];
        for(int i = 0; i < images.length; i++)
            images[i] = ai[i] != -1 ? activity.getResources().getDrawable(ai[i]) : null;

    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ImageRowHolder imagerowholder;
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(layoutId, viewgroup, false);
            imagerowholder = new ImageRowHolder(view);
            view.setTag(imagerowholder);
        } else
        {
            imagerowholder = (ImageRowHolder)view.getTag();
        }
        // A row with null second-line text is hidden (GONE) unless empty rows are shown.
        if(texts[i] == null && !showEmptyRows)
        {
            view.setVisibility(View.GONE);
        } else
        {
            view.setVisibility(View.VISIBLE);
            // tags may be null or shorter than the rows; missing tags bind as null.
            imagerowholder.bind((String)getItem(i), texts[i], tags == null || i >= tags.length ? null : tags[i], images[i]);
        }
        return view;
    }
}
