/*
 * Collects a one-time snapshot of the device when constructed: build identifiers, camera autofocus
 * and flash features, the screen size, and camera parameters carrying a preview size picked for
 * that screen. The constructor does all the work and the getters only return stored fields. If
 * Camera.open returns null, the camera strategy, screen size and prepared parameters keep their
 * defaults of null and 0.
 */
package net.altalin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import net.altalin.hardware.DeviceManager;
import net.altalin.secured.CameraSelectorFactory;
import net.altalin.secured.CameraSettings;
import net.altalin.secured.PreviewSizeSelector;

public class DeviceInformation {
	private String deviceModel;
	private String deviceName;
    private String manufacturer;
	private String androidRelease;
	private int apiLevel;
	private Camera.Parameters preparedCameraParameters;
	private boolean autofocusSupported;
	private boolean cameraHasFlash;
	private String chosenCameraStrategy;
	private int screenWidth;
	private int screenHeight;

	public DeviceInformation(Context context) {
		this.deviceModel = Build.MODEL;
		this.deviceName = Build.DEVICE;
		this.manufacturer = Build.MANUFACTURER;
		this.androidRelease = Build.VERSION.RELEASE;
		this.apiLevel = Build.VERSION.SDK_INT;

		autofocusSupported = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_AUTOFOCUS);
		cameraHasFlash = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		// Feature flags above come from the package manager, so they are set even when this open
		// yields no camera.
		Camera cam = Camera.open();

		if (cam != null) {
			CameraSelectorFactory csFactory = new CameraSelectorFactory();
			PreviewSizeSelector cs = csFactory.createSelector(new DeviceManager(context), cam, new CameraSettings());
			// Only the selector's toString text is kept, so the selector object itself is not
			// exposed.
			chosenCameraStrategy = cs.toString();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
            // Screen size is read only inside this branch, so without a camera both dimensions
            // stay 0.
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
			Camera.Size previewSize = cs.selectPreviewSize(screenWidth, screenHeight);
			preparedCameraParameters = cam.getParameters();
			// The chosen preview size is written only into this returned parameters object, not
			// applied to the opened camera.
			preparedCameraParameters.setPreviewSize(previewSize.width,
					previewSize.height);
			// Releasing here frees the camera for any later Camera.open call.
			cam.release();
		}
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceName() {
		return deviceName;
	}

    public String getManufacturer() {
        return manufacturer;
    }

	public String getAndroidRelease() {
		return androidRelease;
	}

	public int getApiLevel() {
		return apiLevel;
	}

	public Camera.Parameters getPreparedCameraParameters() {
		return preparedCameraParameters;
	}

	public boolean isAutofocusSupported() {
		return autofocusSupported;
	}

	public boolean isCameraHasFlash() {
		return cameraHasFlash;
	}

	public String getChosenCameraStrategy() {
		return chosenCameraStrategy;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
