/*
 * Row holder that binds the title, enabled state and tag through RowHolder with no subtitle. It
 * then shows the given drawable in a left icon view, which is looked up once and cached.
 */
package hr.telleza.android.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import hr.telleza.android.R;

public final class IconRowHolder extends RowHolder
{
    ImageView iconView;

    public IconRowHolder(View view)
    {
        super(view);
    }

    public final void bind(String title, Drawable drawable, boolean enabled, Object tag)
    {
        super.bind(title, null, enabled, tag);
        if(iconView == null)
            iconView = (ImageView)rootView.findViewById(R.id.adapter_left_icon);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(drawable);
    }
}
