/*
 * Holds a picker row's label and icon views, found on first update by the EditPicker's textViewId
 * and imageViewId. It fills them with a row's text and drawable.
 */
package hr.telleza.android.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class PickerItemHolder {
    protected TextView label;
    protected ImageView icon;

    final EditPicker picker;
    protected View root;

    public PickerItemHolder(EditPicker parent, View base) {
        this.picker = parent;
        this.root = base;
    }

    public final void update(CharSequence text, Drawable drawable, boolean noIcons) {
        // Looked up once, then reused while the holder stays with this row view.
        if (this.label == null) {
            this.label = (TextView) this.root.findViewById(this.picker.textViewId);
        }
        if (this.icon == null) {
            this.icon = (ImageView) this.root.findViewById(this.picker.imageViewId);
        }
        this.label.setText(text);
        // A layout without the image id leaves icon null, so only the label is set.
        if (this.icon != null) {
            if (drawable != null) {
                this.icon.setImageDrawable(drawable);
                this.icon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so labels line up with rows that do have
                // icons.
                this.icon.setVisibility(View.INVISIBLE);
            }
        }
        // With no icon array at all, GONE removes the space and overrides the visibility set
        // above.
        if (noIcons && this.icon != null) {
            this.icon.setVisibility(View.GONE);
        }
    }
}
