/*
 * Fills a recycled two-line row: the display text goes to the subtitle view, the description to
 * the title view, the checked state onto the title and the drawable onto an optional icon, with
 * each view looked up once and then kept.
 */
package hr.telleza.android.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import hr.telleza.android.R;

public final class RowViewHolder extends TwoLineHolder {
	private ImageView icon = null;
	
	public RowViewHolder(View row) {
		super(row);
	}

	public final void bind(String displayText, String displayDesc, Object value, Boolean checked, Drawable iconDrawable) {
		if (subtitleView == null) {
			subtitleView = (TextView)rootView.findViewById(R.id.smallsubtitle);
		}
		
		subtitleView.setText(displayText);
		
		if (titleView == null) {
			titleView = (TextView)rootView.findViewById(R.id.smalltitle);
		}
		
		titleView.setText(displayDesc);
		// A non-null checked state disables the title and needs it to implement Checkable, or the
		// cast fails; null re-enables it for recycled rows.
		if (checked != null) {
			titleView.setEnabled(false);
			((Checkable)titleView).setChecked(checked.booleanValue());
		} else {
			titleView.setEnabled(true);
		}
		
		if (icon == null && iconDrawable != null) icon = (ImageView)rootView.findViewById(R.id.imageIcon);
		if (icon != null && iconDrawable != null) {
			icon.setImageDrawable(iconDrawable);
			icon.setVisibility(View.VISIBLE);
		} else if (icon != null && iconDrawable == null) {
			icon.setVisibility(View.GONE);
		}
		
		this.tag = value;
	}
}
