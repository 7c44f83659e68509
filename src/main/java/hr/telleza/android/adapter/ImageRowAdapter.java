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

    public ImageRowAdapter(Activity activity, String titles[], String texts[], Object tags[], int imageIds[])
    {
        super(activity, 0x7f030006, titles, texts, tags, false);
        images = null;
        // There is one drawable per resource id, and -1 means no image. imageIds must cover every
        // row, or getView indexes past the end.
        images = new Drawable[imageIds.length];
        for(int i = 0; i < images.length; i++)
            images[i] = imageIds[i] != -1 ? activity.getResources().getDrawable(imageIds[i]) : null;

    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        ImageRowHolder holder;
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(layoutId, parent, false);
            holder = new ImageRowHolder(view);
            view.setTag(holder);
        } else
        {
            holder = (ImageRowHolder)view.getTag();
        }
        // A row with null second-line text is hidden (GONE) unless empty rows are shown.
        if(texts[position] == null && !showEmptyRows)
        {
            view.setVisibility(View.GONE);
        } else
        {
            view.setVisibility(View.VISIBLE);
            // tags may be null or shorter than the rows; missing tags bind as null.
            holder.bind((String)getItem(position), texts[position], tags == null || position >= tags.length ? null : tags[position], images[position]);
        }
        return view;
    }
}
