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

/**
 * Joins several adapters into one list, with optional text headers. A position is resolved by
 * walking the sections and subtracting each section's count.
 */
public final class CompositeAdapter extends BaseAdapter
{
    private Activity activity;
    private List sections;
    private int headerLayoutId;
    private int headerTextId;
    /**
     * This value is used as the view id of the header icon.
     */
    private int cachedCount;

    public CompositeAdapter(Activity activity, int i, int j)
    {
        sections = new LinkedList();
        this.activity = activity;
        headerLayoutId = i;
        headerTextId = j;
    }

    public final CompositeAdapter addSection(CharSequence charsequence, BaseAdapter baseadapter)
    {
        sections.add(new Section(this, baseadapter, charsequence));
        return this;
    }

    public final int getCount()
    {
        int i = 0;
        Iterator iterator = sections.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Section section = (Section)iterator.next();
            // Each section counts as its own items plus 1 when it has a header.
            i += section.getItemCount();
        } while(true);
        return i;
    }

    public final Object getItem(int i)
    {
        Object obj = null;
        Iterator iterator = sections.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Section section = (Section)iterator.next();
            int j = section.getItemCount();
            // Position 0 of a section with a header is the header itself. Positions inside the
            // section shift by one; for example, position 3 maps to child item 2.
            if(i == 0 && section.hasHeader())
            {
                obj = section.header;
                break;
            }
            if(i < j)
            {
                int k = i - (section.hasHeader() ? 1 : 0);
                obj = section.adapter.getItem(k);
                break;
            }
            i -= j;
        } while(true);
        return obj;
    }

    public final long getItemId(int i)
    {
        return i;
    }

    // headers use view type 0, section types follow after it
    public final int getItemViewType(int i)
    {
        if(sections.isEmpty())
            return 0;
        // Without any header no header type was reserved. In that case the child types start at 0,
        // not 1.
        int k = 0;
        Iterator iterator = sections.iterator();
        while(iterator.hasNext())
            if(((Section)iterator.next()).hasHeader())
                k = 1;
        iterator = sections.iterator();
        while(iterator.hasNext())
        {
            Section section = (Section)iterator.next();
            int l = section.getItemCount();
            if(i == 0 && section.hasHeader())
                return 0;
            if(i < l)
                return k + section.adapter.getItemViewType(i - (section.hasHeader() ? 1 : 0));
            i -= l;
            // Offsets each section's types past the types of the sections before it. For example,
            // with two child types each and a header, the second section's types are 3 and 4.
            k += section.adapter.getViewTypeCount();
        }
        // -1 is returned for a position past the end.
        return -1;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        Iterator iterator = sections.iterator();
        while(iterator.hasNext())
        {
            Section section = (Section)iterator.next();
            int j = section.getItemCount();
            HeaderHolder headerholder;
            if(i == 0 && section.hasHeader())
            {
                CharSequence charsequence = section.header;
                int k = section.headerPosition;
                // Header rows reuse the recycled view as it is. This relies on the list passing
                // only header-type views here, which getItemViewType keeps.
                if(view == null)
                {
                    view = activity.getLayoutInflater().inflate(headerLayoutId, viewgroup, false);
                    headerholder = new HeaderHolder(this, view);
                    view.setTag(headerholder);
                } else
                {
                    headerholder = (HeaderHolder)view.getTag();
                }
                if(headerholder.headerView == null)
                    headerholder.headerView = (TextView)headerholder.rootView.findViewById(headerholder.owner.headerTextId);
                headerholder.headerView.setText(charsequence);
                // The icon is set only when a header resource was given; the default -1 means no
                // icon.
                if(k != -1)
                {
                    if(headerholder.iconView == null)
                        headerholder.iconView = (ImageView)headerholder.rootView.findViewById(headerholder.owner.cachedCount);
                    headerholder.iconView.setImageResource(k);
                }
                return view;
            }
            if(i < j)
            {
                int l = i - (section.hasHeader() ? 1 : 0);
                return section.adapter.getView(l, view, viewgroup);
            }
            i -= j;
        }
        // Returns null for positions beyond all sections.
        return null;
    }

    /**
     * The total is the sum of the child types, plus one shared header type when any section has a
     * header. An empty adapter still reports 1.
     */
    public final int getViewTypeCount()
    {
        boolean flag;
        int i;
        flag = sections.isEmpty();
        i = 1;
        if(!flag)
        {
            Iterator iterator = sections.iterator();
            i = 0;
            boolean flag1 = false;
            while(iterator.hasNext()) 
            {
                Section section = (Section)iterator.next();
                i += section.adapter.getViewTypeCount();
                boolean flag2;
                if(flag1 || section.hasHeader())
                    flag2 = true;
                else
                    flag2 = false;
                flag1 = flag2;
            }
            if(flag1)
                i++;
        }
        return i;
    }

    public final boolean hasStableIds()
    {
        return false;
    }

    public final boolean isEnabled(int i)
    {
        Iterator iterator = sections.iterator();
        while(iterator.hasNext())
        {
            Section section = (Section)iterator.next();
            int j = section.getItemCount();
            // Headers are never enabled or clickable.
            if(i == 0 && section.hasHeader())
                return false;
            if(i < j)
                return section.adapter.isEnabled(i - (section.hasHeader() ? 1 : 0));
            i -= j;
        }
        return true;
    }
}
