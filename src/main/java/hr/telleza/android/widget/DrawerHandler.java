package hr.telleza.android.widget;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler {

	final DirectionSlidingDrawer drawer;

	DrawerHandler(DirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public final void handleMessage(Message m) {
		switch (m.what) {
		// MSG_ANIMATE moves the drawer animation one step; other codes are ignored.
		case DirectionSlidingDrawer.MSG_ANIMATE:
			DirectionSlidingDrawer.incrementAnimation(drawer);
			break;
		}
	}
}
