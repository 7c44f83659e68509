/*
 * Table-like list adapter built on BaseRowAdapter. Each row's text cells are stored column by
 * column, one list per column view id in a SparseArray, alongside optional image columns and
 * per-row style arrays keyed by row position. addRow appends to every column list in step with
 * items, and clear and remove keep those lists aligned, so index i in each list is row i. getView
 * takes the holder bound by the base class and sets each column's text with its style.
 */
package hr.telleza.android.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public final class GroupedListAdapter extends BaseRowAdapter
{
    private int columnIds[];
    private SparseArray columns;
    private SparseArray cellStyles;
    private SparseArray imageColumns;
    private int imageColumnIds[];
    Vector extraViews;
    private int rowLayoutId;

    /**
     * The columnIds values are view ids inside the row layout, one for each text column.
     */
    private GroupedListAdapter(Activity activity, List list, int... columnIds)
    {
        super(activity, list);
        columns = new SparseArray();
        cellStyles = new SparseArray();
        imageColumns = new SparseArray();
        imageColumnIds = null;
        extraViews = new Vector();
        rowLayoutId = 0x7f03000c;
        this.columnIds = columnIds;
    }

    /**
     * The adapter starts with an empty list, so rows come only from addRow.
     */
    public static GroupedListAdapter create(Activity activity, int... columnIds)
    {
        return new GroupedListAdapter(activity, new LinkedList(), columnIds);
    }

    // true if the row has a value other than -1 for any column
    private boolean hasStyledCell(int row)
    {
        // Only the first columnIds.length entries of the row's style array are checked. For
        // example, styles {-1, 5} with two columns mark the row as styled.
        boolean styled = false;
        int column = 0;
        do
        {
            if(column >= columnIds.length)
                break;
            // Each test guards the next one: the row needs a style array long enough before its
            // entry is read.
            if(cellStyles.size() > 0 && cellStyles.indexOfKey(row) >= 0 && ((int[])cellStyles.get(row)).length > column && ((int[])cellStyles.get(row))[column] != -1)
            {
                styled = true;
                break;
            }
            column++;
        } while(true);
        return styled;
    }

    public final void addRow(CharSequence... cells)
    {
        // A row's item is its first cell, which remove() matches.
        items.add(cells.length > 0 ? cells[0] : null);
        // Missing or null cells become empty strings, and cells beyond the column count are
        // dropped, so every column list gains exactly one entry per row. With three columns,
        // addRow("a", null) stores "a", "" and "".
        for(int i = 0; i < columnIds.length; i++)
        {
            CharSequence cell = "";
            if(cells.length > i && cells[i] != null)
                cell = cells[i];
            int columnId = columnIds[i];
            // Column lists are created the first time a column is used.
            if(columns.indexOfKey(columnId) < 0)
                columns.put(columnId, new LinkedList());
            ((List)columns.get(columnId)).add(cell);
        }

        notifyDataSetChanged();
    }

    public final void clear()
    {
        super.clear();
        items.clear();
        cellStyles.clear();
        // Column and image lists are emptied but kept, so later rows reuse them.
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
                List imageList = (List)imageColumns.get(imageColumnIds[j]);
                if(imageList != null)
                    imageList.clear();
            }

        notifyDataSetChanged();
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        // rows next to a styled row are not recycled
        boolean inflateFresh = hasStyledCell(position);
        // Setting view to null below makes the base getView inflate a new row and holder instead
        // of reusing the passed one.
        if(position > 0)
            inflateFresh |= hasStyledCell(position - 1);
        if(inflateFresh)
            view = null;
        view = super.getView(position, view, parent);
        // The base getView has already bound the item and the enabled state to this holder.
        ViewHolder holder = (ViewHolder)view.getTag();
        for(int j = 0; j < columnIds.length; j++)
        {
            int columnId = columnIds[j];
            // The style is -1, meaning none, unless the row has a style array long enough to hold a
            // value for column j.
            holder.setText(columnId, (CharSequence)((List)columns.get(columnId)).get(position), cellStyles.size() <= 0 || cellStyles.indexOfKey(position) < 0 || ((int[])cellStyles.get(position)).length <= j ? -1 : ((int[])cellStyles.get(position))[j]);
        }

        if(imageColumnIds != null)
        {
            for(int l = 0; l < imageColumnIds.length; l++)
            {
                int imageColumnId = imageColumnIds[l];
                // Every image column must have an entry for each row. Otherwise get(position) throws.
                holder.setImage(imageColumnId, (Drawable)((List)imageColumns.get(imageColumnId)).get(position));
            }

        }
        for(int j1 = 0; j1 < extraViews.size(); j1++)
            view = ((ViewProvider)extraViews.elementAt(j1)).createView();

        return view;
    }

    public final void remove(Object item)
    {
        // Only the first row whose item equals the argument is removed. With no match nothing
        // changes and no notification is sent.
        int i = 0;
        do
        {
            if(i >= items.size())
                break;
            // item must not be null, because equals() is called on it.
            if(item.equals(items.get(i)))
            {
                items.remove(i);
                if(cellStyles.indexOfKey(i) >= 0)
                    cellStyles.remove(i);
                // Each column list drops index i, so later rows shift up by one and stay aligned
                // with items.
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
