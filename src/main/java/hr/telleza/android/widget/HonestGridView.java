/*
 * A grid view that handles each touch itself, then also passes move and up events to its parent
 * view's onTouchEvent. This lets an enclosing view follow drags that begin inside the grid. The
 * returned result is always the grid's own.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.GridView;

public class HonestGridView extends GridView {

	public HonestGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HonestGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		// move i up dogadjaji se prosljedjuju i roditelju
		if (ev.getAction() == MotionEvent.ACTION_MOVE
				|| ev.getAction() == MotionEvent.ACTION_UP) {
			ViewParent parent = getParent();
			// Non-View parents, such as the view root, get nothing forwarded.
			if (parent instanceof View)
			{
				((View) parent).onTouchEvent(ev);
			}
		}
		return result;
	}
}
