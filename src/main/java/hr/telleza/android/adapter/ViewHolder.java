package hr.telleza.android.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches child views by id for a row, and applies text, images, and the enabled state.
 */
public final class ViewHolder
{
    private View rootView;
    private Object tag;
    private boolean enabled;
    private SparseArray textViews;
    private SparseArray imageViews;
    private boolean hideEmpty;

    public ViewHolder(View view, boolean flag)
    {
        enabled = true;
        textViews = new SparseArray();
        imageViews = new SparseArray();
        rootView = view;
        hideEmpty = flag;
    }

    final ImageView setImage(int i, Drawable drawable)
    {
        // The lookup result is cached even when it is null, so a missing id is searched only once.
        if(imageViews.indexOfKey(i) < 0)
            imageViews.put(i, (ImageView)rootView.findViewById(i));
        ImageView imageview = null;
        if(imageViews.get(i) != null)
        {
            imageview = (ImageView)imageViews.get(i);
            // When hideEmpty is set, a null drawable makes the view GONE. Otherwise the
            // drawable, even null, is set and the view shown.
            if(!hideEmpty || drawable != null)
            {
                imageview.setImageDrawable(drawable);
                imageview.setVisibility(View.VISIBLE);
            } else
            {
                imageview.setVisibility(View.GONE);
            }
            // setEnabled is called only when the state actually changes.
            if(enabled != imageview.isEnabled())
                imageview.setEnabled(enabled);
        }
        return imageview;
    }

    // j is a text appearance style, applied when positive
    final TextView setText(int i, CharSequence charsequence, int j)
    {
        if(textViews.indexOfKey(i) < 0)
            textViews.put(i, (TextView)rootView.findViewById(i));
        TextView textview = (TextView)textViews.get(i);
        if(textview != null)
        {
            // Null or empty text is hidden only when hideEmpty is set.
            if(!hideEmpty || charsequence != null && charsequence.length() != 0)
            {
                textview.setText(charsequence);
                textview.setVisibility(View.VISIBLE);
                // The appearance is only ever applied, never reset. A recycled view keeps an
                // earlier style unless it is inflated fresh.
                if(j > 0)
                    textview.setTextAppearance(rootView.getContext(), j);
            } else
            {
                textview.setVisibility(View.GONE);
            }
            if(enabled != textview.isEnabled())
                textview.setEnabled(enabled);
        }
        return textview;
    }

    public final void setTag(Object obj)
    {
        tag = obj;
    }

    public final void setEnabled(boolean flag)
    {
        enabled = flag;
    }
}
