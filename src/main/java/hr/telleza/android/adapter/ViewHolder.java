/*
 * Holder for a row view that looks up child text and image views by id on first use and caches
 * them in SparseArrays. setText and setImage apply content, visibility and the holder's enabled
 * flag to the cached view. When hideEmpty is set, empty content hides the view as GONE. setEnabled
 * must be called before these setters for its flag to reach the views.
 */
package hr.telleza.android.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder
{
    private View rootView;
    private Object tag;
    private boolean enabled;
    private SparseArray textViews;
    private SparseArray imageViews;
    private boolean hideEmpty;

    public ViewHolder(View rootView, boolean hideEmpty)
    {
        enabled = true;
        textViews = new SparseArray();
        imageViews = new SparseArray();
        this.rootView = rootView;
        this.hideEmpty = hideEmpty;
    }

    final ImageView setImage(int viewId, Drawable drawable)
    {
        // A missing view is cached as null, so it is not searched for again and the method returns
        // null.
        if(imageViews.indexOfKey(viewId) < 0)
            imageViews.put(viewId, (ImageView)rootView.findViewById(viewId));
        ImageView imageView = null;
        if(imageViews.get(viewId) != null)
        {
            imageView = (ImageView)imageViews.get(viewId);
            // When hideEmpty is set, a null drawable makes the view GONE. Otherwise the
            // drawable, even null, is set and the view shown.
            if(!hideEmpty || drawable != null)
            {
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
            } else
            {
                imageView.setVisibility(View.GONE);
            }
            // The view's enabled state is changed only when it differs from the holder's flag.
            if(enabled != imageView.isEnabled())
                imageView.setEnabled(enabled);
        }
        return imageView;
    }

    // textAppearance is a text appearance style, applied when positive
    final TextView setText(int viewId, CharSequence text, int textAppearance)
    {
        if(textViews.indexOfKey(viewId) < 0)
            textViews.put(viewId, (TextView)rootView.findViewById(viewId));
        TextView textView = (TextView)textViews.get(viewId);
        if(textView != null)
        {
            // With hideEmpty set, null or zero-length text hides the view, so "" gives GONE.
            // Without it, even null text is set and the view is shown.
            if(!hideEmpty || text != null && text.length() != 0)
            {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
                // The -1 meaning no style is skipped here, and an appearance applied earlier stays
                // on the view.
                if(textAppearance > 0)
                    textView.setTextAppearance(rootView.getContext(), textAppearance);
            } else
            {
                textView.setVisibility(View.GONE);
            }
            if(enabled != textView.isEnabled())
                textView.setEnabled(enabled);
        }
        return textView;
    }

    public final void setTag(Object tag)
    {
        this.tag = tag;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
