package net.altalin.secured;

/**
 * Told about changes of the camera settings.
 */
public interface CameraSettingsListener {

    void onIdle();

    void onResetRequested();
}
