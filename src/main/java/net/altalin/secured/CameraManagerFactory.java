package net.altalin.secured;

import android.app.Activity;

import net.altalin.hardware.DeviceManager;
import net.altalin.hardware.camera.CameraManager;
import net.altalin.hardware.camera.focus.AutofocusStatusView;

/**
 * Builds the camera manager for the device and the camera settings.
 */
public final class CameraManagerFactory {
    private final DeviceManager deviceManager;

    public CameraManagerFactory(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    public CameraManager createCameraManager(Activity activity, AutofocusStatusView autofocusStatusView, CameraSettings settings) {
        return new CameraManager(activity, deviceManager, autofocusStatusView, settings,
                new CameraSelectorFactory());
    }
}
