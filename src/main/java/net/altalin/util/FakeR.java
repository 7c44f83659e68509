package net.altalin.util;

import android.content.Context;

/**
 * Looks up the app's resources by type and name, so that the scanner needs no R class.
 */
public final class FakeR {
	private Context context;

	public FakeR(Context context) {
		this.context = context;
	}

	/**
	 * @param type resource type, e.g. "string" or "layout"
	 * @param name resource name
	 * @return resource id, or 0 if there is no such resource
	 */
	public int getId(String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
