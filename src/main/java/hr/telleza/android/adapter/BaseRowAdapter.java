/*
 * Base list adapter that inflates one fixed row layout and keeps a ViewHolder in each row view's
 * tag for reuse. Each call binds the item and its enabled state into that holder, and subclasses
 * then fill the row's views through it. A row counts as disabled when the whole-adapter flag is
 * set or its position is listed.
 */
package hr.telleza.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hr.telleza.android.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRowAdapter extends ArrayAdapter
{
    protected Activity activity;
    private int layoutId;
    protected List items;
    private boolean disabled;
    private boolean alternateRows;
    private ArrayList disabledPositions;
    private boolean hideEmpty;

    protected BaseRowAdapter(Activity activity, List list)
    {
        super(activity, 0x7f03000c, list);
        disabled = false;
        alternateRows = false;
        disabledPositions = new ArrayList();
        this.activity = activity;
        layoutId = 0x7f03000c;
        items = list;
    }

    public View getDropDownView(int position, View view, ViewGroup parent)
    {
        return getView(position, view, parent);
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(layoutId, parent, false);
            holder = new ViewHolder(view, hideEmpty);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder)view.getTag();
        }
        // The holder is rebound on every call because a reused view may still carry another row's
        // item.
        holder.setTag(getItem(position));
        holder.setEnabled(isEnabled(position));
        if(alternateRows)
        {
            // Odd positions get color b and even ones color a, so position 0 uses a and position 1
            // uses b.
            if(position % 2 == 1)
                view.setBackgroundColor(activity.getResources().getColor(R.color.b));
            else
                view.setBackgroundColor(activity.getResources().getColor(R.color.a));
        }
        return view;
    }

    public boolean isEnabled(int position)
    {
        // Positions are compared by value against the Integer entries of the list.
        return !disabled && !disabledPositions.contains(Integer.valueOf(position));
    }
}
