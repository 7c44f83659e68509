package net.altalin.secured;

import android.hardware.Camera;

import net.altalin.hardware.DeviceManager;

/**
 * Builds the preview size selector for a camera and the camera settings.
 */
public final class CameraSelectorFactory {

    public PreviewSizeSelector createSelector(DeviceManager deviceManager, Camera camera, CameraSettings settings) {
        return new PreviewSizeSelector(camera.getParameters().getSupportedPreviewSizes(), settings.isAlwaysUseHighRes());
    }
}
