package net.altalin.util;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Display orientation helpers.
 */
public final class OrientationUtil {

	/**
	 * @return true if the display is in portrait orientation
	 */
	public static boolean isPortrait() {
		return Resources.getSystem().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}
}
