package net.altalin.hardware;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells what the device's camera hardware can do.
 */
public class DeviceManager {
	private Context context;

	public DeviceManager(Context context) {
		this.context = context;
	}

	/**
	 * @return true if the device's camera can focus automatically
	 */
	public boolean deviceHasAutofocus() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}
}
