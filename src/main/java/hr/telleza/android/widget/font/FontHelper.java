/*
 * Sets a TextView's typeface from a file under the assets fonts/ folder. Each Typeface is cached
 * by file name in a lazily created static map, so each file is loaded only once per process.
 * Subpixel text rendering is also switched on.
 */
package hr.telleza.android.widget.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class FontHelper {
	private static Map typefaces = null;

	public static void applyFont(TextView view, String fontFileName) {
		if (typefaces == null) {
			typefaces = new HashMap(10);
		}
		Typeface tf = (Typeface) typefaces.get(fontFileName);
		if (tf == null) {
			tf = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/"
					+ fontFileName);
			// A null result is not cached, so it is not reused for later calls.
			if (tf != null) {
				typefaces.put(fontFileName, tf);
			}
		}
		view.setTypeface(tf);
		view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
