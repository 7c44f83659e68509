package hr.telleza.android.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * A multi-column list. Each column id maps to its own list of texts, and every row index must stay
 * aligned across the items list, all column lists and the image lists.
 */
public final class GroupedListAdapter extends BaseRowAdapter
{
    private int columnIds[];
    private SparseArray columns;
    private SparseArray disabledStates;
    private SparseArray imageColumns;
    private int imageColumnIds[];
    Vector extraViews;
    private int layoutId2;

    /**
     * The ai values are view ids inside the row layout, one for each text column.
     */
    private GroupedListAdapter(Activity activity, List list, int... ai)
    {
        super(activity, list);
        columns = new SparseArray();
        disabledStates = new SparseArray();
        imageColumns = new SparseArray();
        imageColumnIds = null;
        extraViews = new Vector();
        // 0x7f03000c is the same row layout that BaseRowAdapter inflates.
        layoutId2 = 0x7f03000c;
        columnIds = ai;
    }

    public static GroupedListAdapter create(Activity activity, int... ai)
    {
        return new GroupedListAdapter(activity, new LinkedList(), ai);
    }

    // true if row i has a value other than -1 for any column
    private boolean hasDisabledColumn(int i)
    {
        boolean flag = false;
        int j = 0;
        do
        {
            if(j >= columnIds.length)
                break;
            if(disabledStates.size() > 0 && disabledStates.indexOfKey(i) >= 0 && ((int[])disabledStates.get(i)).length > j && ((int[])disabledStates.get(i))[j] != -1)
            {
                flag = true;
                break;
            }
            j++;
        } while(true);
        return flag;
    }

    public final void addRow(CharSequence... acharsequence)
    {
        // A row's item is its first cell, which remove() matches.
        items.add(acharsequence.length > 0 ? acharsequence[0] : null);
        for(int i = 0; i < columnIds.length; i++)
        {
            CharSequence charsequence = "";
            // Missing or null cells become "", so every column list grows by exactly one entry and
            // the indexes stay aligned.
            if(acharsequence.length > i && acharsequence[i] != null)
                charsequence = acharsequence[i];
            int j = columnIds[i];
            if(columns.indexOfKey(j) < 0)
                columns.put(j, new LinkedList());
            ((List)columns.get(j)).add(charsequence);
        }

        notifyDataSetChanged();
    }

    public final void clear()
    {
        super.clear();
        items.clear();
        disabledStates.clear();
        for(int i = 0; i < columnIds.length; i++)
        {
            List list = (List)columns.get(columnIds[i]);
            if(list != null)
                list.clear();
        }

        int j;
        if(imageColumnIds != null)
            for(j = 0; j < imageColumnIds.length; j++)
            {
                List list1 = (List)imageColumns.get(imageColumnIds[j]);
                if(list1 != null)
                    list1.clear();
            }

        notifyDataSetChanged();
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // rows next to a styled row are not recycled
        boolean flag = hasDisabledColumn(i);
        // A restyled row can leave its text appearance on a recycled view. For that reason, both
        // the row itself and its previous row are inflated fresh.
        if(i > 0)
            flag |= hasDisabledColumn(i - 1);
        if(flag)
            view = null;
        view = super.getView(i, view, viewgroup);
        ViewHolder viewholder = (ViewHolder)view.getTag();
        for(int j = 0; j < columnIds.length; j++)
        {
            int k = columnIds[j];
            // The style is -1, meaning none, unless row i has a state array long enough to hold a
            // value for column j.
            viewholder.setText(k, (CharSequence)((List)columns.get(k)).get(i), disabledStates.size() <= 0 || disabledStates.indexOfKey(i) < 0 || ((int[])disabledStates.get(i)).length <= j ? -1 : ((int[])disabledStates.get(i))[j]);
        }

        if(imageColumnIds != null)
        {
            for(int l = 0; l < imageColumnIds.length; l++)
            {
                int i1 = imageColumnIds[l];
                // Every image column must have an entry for each row. Otherwise get(i) throws.
                viewholder.setImage(i1, (Drawable)((List)imageColumns.get(i1)).get(i));
            }

        }
        // Each provider replaces the row view, so only the last one's view is returned, and the
        // bound row is thrown away.
        for(int j1 = 0; j1 < extraViews.size(); j1++)
            view = ((ViewProvider)extraViews.elementAt(j1)).createView();

        return view;
    }

    /**
     * Only the first equal item is removed. The same index is then dropped from every parallel
     * list so the rows stay aligned.
     */
    public final void remove(Object obj)
    {
        int i = 0;
        do
        {
            if(i >= items.size())
                break;
            // obj must not be null, because equals() is called on it.
            if(obj.equals(items.get(i)))
            {
                items.remove(i);
                if(disabledStates.indexOfKey(i) >= 0)
                    disabledStates.remove(i);
                for(int j = 0; j < columnIds.length; j++)
                    ((List)columns.get(columnIds[j])).remove(i);

                if(imageColumnIds != null)
                {
                    for(int k = 0; k < imageColumnIds.length; k++)
                        ((List)imageColumns.get(imageColumnIds[k])).remove(i);

                }
                notifyDataSetChanged();
                break;
            }
            i++;
        } while(true);
    }
}
