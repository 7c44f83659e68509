/*
 * Backs a list whose rows each carry a title, a description, a value and either an icon or a
 * checked state. Titles live in the ArrayAdapter's own list and the rest in parallel lists, and
 * getView binds them through a RowViewHolder kept in each recycled row's tag.
 */
package hr.telleza.android.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public final class RowViewAdapter extends ArrayAdapter {
	Activity activity;
	int layoutResId;
	/**
	 * Both add methods append one entry to the adapter and one to each of these four lists, so a
	 * single position indexes the same row in all of them.
	 */
	ArrayList texts = new ArrayList();
	ArrayList values = new ArrayList();
	ArrayList checkedStates = new ArrayList();
	ArrayList icons = new ArrayList();
	
	public RowViewAdapter(Activity activity, int layoutResId) {
		super(activity, layoutResId);
	
		this.activity = activity;
		this.layoutResId = layoutResId;
	}
	
	public final void addIconItem(String displayText, String displayDesc, Object value, Drawable iconDrawable) {
		this.add(displayText);
		texts.add(displayDesc);
		values.add(value);
		icons.add(iconDrawable);
		checkedStates.add(null);
	}
	
	public final void addCheckItem(String displayText, String displayDesc, Object value, Boolean checked) {
		this.add(displayText);
		texts.add(displayDesc);
		values.add(value);
		icons.add(null);
		checkedStates.add(checked);
	}
	
	@Override public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RowViewHolder holder = null;
		
		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			
			holder = new RowViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (RowViewHolder)row.getTag();
		}
		
		// A row with a null description is hidden but keeps its position; a recycled row is made
		// visible again before it is bound.
		if (texts.get(position) == null) {
			row.setVisibility(View.GONE);
		} else {
			row.setVisibility(View.VISIBLE);
			holder.bind((String) this.getItem(position), (String) texts.get(position), values.get(position), (Boolean)checkedStates.get(position), (Drawable)icons.get(position));
		}
		
		return (row);
	}
}
