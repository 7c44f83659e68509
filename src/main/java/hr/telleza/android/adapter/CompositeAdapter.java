/*
 * Joins several adapters into one list, and each section may be preceded by a one-row header.
 * Every position-based method walks the sections in order, subtracting each section's row count
 * (its items, plus one for a header) until the position falls inside one. Position 0 of a headed
 * section is the header; later positions are shifted down by one before the child adapter is
 * asked. Headers are drawn here from a shared header layout, are disabled and use view type 0, and
 * child view types are offset after it so they never collide.
 */
package hr.telleza.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CompositeAdapter extends BaseAdapter
{
    private Activity activity;
    private List sections;
    private int headerLayoutId;
    private int headerTextId;
    private int headerIconId;

    public CompositeAdapter(Activity activity, int headerLayoutId, int headerTextId)
    {
        sections = new LinkedList();
        this.activity = activity;
        this.headerLayoutId = headerLayoutId;
        this.headerTextId = headerTextId;
    }

    public final CompositeAdapter addSection(CharSequence header, BaseAdapter adapter)
    {
        // A null header adds a section with no header row, and returning this lets calls be
        // chained.
        sections.add(new Section(this, adapter, header));
        return this;
    }

    public final int getCount()
    {
        int count = 0;
        Iterator iterator = sections.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Section section = (Section)iterator.next();
            // Header rows are counted too, so three items under a header add four.
            count += section.getItemCount();
        } while(true);
        return count;
    }

    public final Object getItem(int position)
    {
        Object item = null;
        Iterator iterator = sections.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Section section = (Section)iterator.next();
            int itemCount = section.getItemCount();
            // Example: section A has a header and 2 items (3 rows), and B has no header and 4
            // rows. Position 4 passes A and becomes 1 in B, so B's child gets position 1.
            if(position == 0 && section.hasHeader())
            {
                item = section.header;
                break;
            }
            if(position < itemCount)
            {
                int childPosition = position - (section.hasHeader() ? 1 : 0);
                item = section.adapter.getItem(childPosition);
                break;
            }
            position -= itemCount;
        } while(true);
        // Stays null when the position lies past every section.
        return item;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    // headers use view type 0, section types follow after it
    public final int getItemViewType(int position)
    {
        // With no sections, the single type reported by getViewTypeCount is 0.
        if(sections.isEmpty())
            return 0;
        // Without any header no header type was reserved. In that case the child types start at 0,
        // not 1.
        int typeOffset = 0;
        Iterator iterator = sections.iterator();
        while(iterator.hasNext())
            if(((Section)iterator.next()).hasHeader())
                typeOffset = 1;
        iterator = sections.iterator();
        while(iterator.hasNext())
        {
            Section section = (Section)iterator.next();
            int itemCount = section.getItemCount();
            if(position == 0 && section.hasHeader())
                return 0;
            if(position < itemCount)
                return typeOffset + section.adapter.getItemViewType(position - (section.hasHeader() ? 1 : 0));
            position -= itemCount;
            // Each skipped section's type count moves the offset on. Example: with a header and
            // children of 2 and 3 types, the first child uses types 1–2 and the second uses 3–5,
            // matching getViewTypeCount's total of 6.
            typeOffset += section.adapter.getViewTypeCount();
        }
        return -1;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        Iterator iterator = sections.iterator();
        while(iterator.hasNext())
        {
            Section section = (Section)iterator.next();
            int itemCount = section.getItemCount();
            HeaderHolder holder;
            if(position == 0 && section.hasHeader())
            {
                CharSequence header = section.header;
                int iconId = section.headerIconId;
                // A null view gets the header layout and a new holder; a reused view must already
                // carry a HeaderHolder in its tag.
                if(view == null)
                {
                    view = activity.getLayoutInflater().inflate(headerLayoutId, parent, false);
                    holder = new HeaderHolder(this, view);
                    view.setTag(holder);
                } else
                {
                    holder = (HeaderHolder)view.getTag();
                }
                // The header text and icon views are looked up once and then cached in the holder.
                if(holder.headerView == null)
                    holder.headerView = (TextView)holder.rootView.findViewById(holder.owner.headerTextId);
                holder.headerView.setText(header);
                // An icon id of -1 leaves the icon view untouched.
                if(iconId != -1)
                {
                    if(holder.iconView == null)
                        holder.iconView = (ImageView)holder.rootView.findViewById(holder.owner.headerIconId);
                    holder.iconView.setImageResource(iconId);
                }
                return view;
            }
            if(position < itemCount)
            {
                int childPosition = position - (section.hasHeader() ? 1 : 0);
                return section.adapter.getView(childPosition, view, parent);
            }
            position -= itemCount;
        }
        return null;
    }

    public final int getViewTypeCount()
    {
        boolean empty;
        int count;
        // With no sections it reports 1, since a list adapter must report at least one view type.
        empty = sections.isEmpty();
        count = 1;
        if(!empty)
        {
            Iterator iterator = sections.iterator();
            count = 0;
            boolean anyHeader = false;
            while(iterator.hasNext()) 
            {
                Section section = (Section)iterator.next();
                count += section.adapter.getViewTypeCount();
                boolean headerSoFar;
                if(anyHeader || section.hasHeader())
                    headerSoFar = true;
                else
                    headerSoFar = false;
                anyHeader = headerSoFar;
            }
            // One extra type is added only when some section has a header, which reserves type 0
            // for headers.
            if(anyHeader)
                count++;
        }
        return count;
    }

    public final boolean hasStableIds()
    {
        // Ids are plain positions, which shift whenever sections change.
        return false;
    }

    public final boolean isEnabled(int position)
    {
        Iterator iterator = sections.iterator();
        while(iterator.hasNext())
        {
            Section section = (Section)iterator.next();
            int itemCount = section.getItemCount();
            // Header rows are never clickable.
            if(position == 0 && section.hasHeader())
                return false;
            if(position < itemCount)
                return section.adapter.isEnabled(position - (section.hasHeader() ? 1 : 0));
            position -= itemCount;
        }
        return true;
    }
}
