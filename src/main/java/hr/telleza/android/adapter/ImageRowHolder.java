/*
 * Extends the two-line holder with an image view. bind first sets the title, text and tag, then
 * looks up the image view once and caches it. A non-null drawable is shown; a null one hides the
 * image.
 */
package hr.telleza.android.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import hr.telleza.android.R;

public final class ImageRowHolder extends TwoLineHolder
{
    protected ImageView imageView;

    public ImageRowHolder(View view)
    {
        super(view);
    }

    public final void bind(String title, String text, Object tag, Drawable drawable)
    {
        super.bind(title, text, tag);
        if(imageView == null)
            imageView = (ImageView)rootView.findViewById(R.id.adapter_image);
        // A null drawable hides the image with INVISIBLE, so the row layout keeps its space.
        if(drawable == null)
        {
            imageView.setVisibility(View.INVISIBLE);
        } else
        {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(drawable);
        }
    }
}
