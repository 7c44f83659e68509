/*
 * An array adapter that draws an EditPicker's rows from its itemLayoutId, pairing each label with
 * an optional icon from a parallel array. Each row view keeps a PickerItemHolder in its tag, so
 * recycled rows reuse the holder instead of looking up child views again.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public final class PickerAdapter extends ArrayAdapter {
    final EditPicker picker;
    /**
     * Optional, and may be shorter than the list. Positions past its end get no icon.
     */
    Drawable[] icons;

    public PickerAdapter(EditPicker parent, Context context, CharSequence[] list, Drawable[] icons) {
        super(context, parent.itemLayoutId, parent.textViewId, list);
        this.picker = parent;
        this.icons = icons;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        PickerItemHolder holder;
        // A null view means there is no recycled row, so one is inflated using parent only for
        // layout params, without attaching it.
        if (view == null) {
            view = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.picker.itemLayoutId, parent, false);
            holder = new PickerItemHolder(this.picker, view);
            view.setTag(holder);
        } else {
            holder = (PickerItemHolder) view.getTag();
        }
        // Example: 3 labels and 2 icons give row 2 a null icon, which is hidden as INVISIBLE. A
        // null icons array passes noIcons true, which hides the icon with GONE on every row.
        holder.update((CharSequence) this.getItem(position), this.icons != null && position < this.icons.length ? this.icons[position] : null, this.icons == null);
        return view;
    }
}
