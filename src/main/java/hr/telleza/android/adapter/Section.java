/*
 * One block of a CompositeAdapter: a child adapter plus an optional header, where a null header
 * means none and an icon id of -1 means no header icon. Its row count is the child's count plus
 * one when a header is present.
 */
package hr.telleza.android.adapter;

import android.widget.BaseAdapter;

final class Section
{
    CharSequence header;
    int headerIconId;
    BaseAdapter adapter;
    final CompositeAdapter owner;

    public Section(CompositeAdapter owner, BaseAdapter adapter, CharSequence header)
    {
        this.owner = owner;
        headerIconId = -1;
        this.adapter = adapter;
        this.header = header;
    }

    public final boolean hasHeader()
    {
        return header != null;
    }

    public final int getItemCount()
    {
        int count = adapter.getCount();
        int headerRows;
        if(hasHeader())
            headerRows = 1;
        else
            headerRows = 0;
        return count + headerRows;
    }
}
