/*
 * An expandable list that keeps at most one group open. collapseGroup is overridden to refuse
 * every request, so the class collapses the previous group itself through super. expandedGroup
 * tracks the open group, with -1 meaning none.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class ExpandableOneItemListView extends ExpandableListView {

	private int expandedGroup = -1;

	public ExpandableOneItemListView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ExpandableOneItemListView(Context context, AttributeSet attr,
			int defStyle) {
		super(context, attr, defStyle);
	}

	/**
	 * Always returns false, so only this class's own super.collapseGroup calls close groups.
	 */
	@Override
	public boolean collapseGroup(int groupPos) {
		// znaci i da ignoriramo komande za collapsiranje grupe iz groupTitlea
		return false;
	}

	@Override
	public boolean expandGroup(int groupPos) {

		// Example: with group 1 open, expandGroup(3) collapses 1 and expands 3; calling
		// expandGroup(3) again returns false and changes nothing.
		if (expandedGroup != groupPos && expandedGroup != -1)
			super.collapseGroup(expandedGroup);

		if (expandedGroup != groupPos) {
			expandedGroup = groupPos;

			return super.expandGroup(groupPos);
		}

		return false;
	}

	@Override
	public boolean performItemClick(View v, int position, long id) {
		boolean ok = false;

		// position is a flat list position; rows above the open group's children map directly to
		// group indices.
		if (position < expandedGroup) {
			// samo se jedna grupa moze otvoriti potrebno je i zatvoriti
			// prethodnu
			ok = super.performItemClick(v, position, id);

			super.collapseGroup(expandedGroup);
			expandedGroup = position;
		}

		else {
			if (expandedGroup == -1) {
				// prije nije bilo niti jedne grupe koja je bila otvorena
				expandedGroup = position;
				ok = super.performItemClick(v, position, id);

				return ok;
			} else if (position <= expandedGroup
					+ getExpandableListAdapter().getChildrenCount(expandedGroup)) {
				// the open group's own header, which super collapses, or one of its rows
				ok = super.performItemClick(v, position, id);
				if (position == expandedGroup)
					expandedGroup = -1;

				return ok;
			} else {
				// klik na drugu grupu
				int newGroup = position
						- getExpandableListAdapter()
								.getChildrenCount(expandedGroup);

				ok = super.performItemClick(v, position, id);

				super.collapseGroup(expandedGroup);
				expandedGroup = newGroup;

				return ok;
			}

		}

		return ok;
	}

}
