/*
 * Click listener that switches a DirectionSlidingDrawer between open and closed.
 */
package hr.telleza.android.widget;

import android.view.View;

/**
 * Pravi realan OnClick listener koji na klik zatvara/otvara drawer.
 */
final class DrawerClickListener implements View.OnClickListener {
	DrawerClickListener(DirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	final DirectionSlidingDrawer drawer;

	@Override
	public final void onClick(View v) {
		// While the drawer is locked, clicks do nothing; otherwise the expanded flag picks close
		// over open.
		if (!drawer.mLocked)
			if (drawer.mOpened)
				drawer.close();
			else
				drawer.open();
	}
}
