package hr.telleza.android.adapter;

import android.widget.BaseAdapter;

/**
 * A single block in CompositeAdapter: a child adapter with an optional header text. A null header
 * means no header row.
 */
final class Section
{
    CharSequence header;
    int headerPosition;
    BaseAdapter adapter;
    final CompositeAdapter owner;

    public Section(CompositeAdapter compositeadapter, BaseAdapter baseadapter, CharSequence charsequence)
    {
        owner = compositeadapter;
        // -1 means the header has no icon; CompositeAdapter skips the icon in that case.
        headerPosition = -1;
        adapter = baseadapter;
        header = charsequence;
    }

    public final boolean hasHeader()
    {
        return header != null;
    }

    public final int getItemCount()
    {
        int i = adapter.getCount();
        int j;
        if(hasHeader())
            j = 1;
        else
            j = 0;
        return i + j;
    }
}
