/*
 * Holds camera and recognizer options as plain fields with getters and setters, starting from the
 * defaults the constructor sets. Callers set the options they need and then call finishSetup,
 * which derives the autofocus-check flag from the autofocus option. Reading
 * shouldSkipAutofocusCheck before that call returns false, the field default.
 */
package net.altalin.secured;

import net.altalin.hardware.camera.CameraType;

/**
 * Mutable holder for camera and recognizer settings.
 */
public final class CameraSettings {

    private boolean autoFocus;
    private CameraSettingsListener listener;
    private boolean flashSupported;
    private boolean inverted;
    private boolean debugOverlay;
    private boolean ocrEnabled;
    /**
     * Starts at 640 * 360 = 230400 in the constructor, and resetFrameSize puts back that same
     * value.
     */
    private int frameSize;
    private int timeoutMs;
    private CameraType cameraType;
    /**
     * These four flags and skipAutofocusCheck are not assigned in the constructor, so they start
     * false by Java field default until a setter or finishSetup runs.
     */
    private boolean alwaysUseHighRes;
    private boolean alwaysUsePhotoMode;
    private boolean optimizeForNearScanning;
    private boolean skipAutofocusCheck;

    /**
     * Leaves every boolean false, no listener, a timeout of 2000 and the default camera type.
     */
    public CameraSettings(){
        autoFocus = false;
        listener = null;
        flashSupported = false;
        frameSize = 640 * 360;
        inverted = false;
        debugOverlay = false;
        ocrEnabled = false;
        timeoutMs = 2000;
        cameraType = CameraType.CAMERA_DEFAULT;
    }

    public void resetFrameSize() {
        frameSize = 640 * 360;
    }

    public void setCameraType(CameraType type) {
        this.cameraType = type;
    }

    public void setOcrEnabled(boolean ocrEnabled) {
        this.ocrEnabled = ocrEnabled;
    }

    public CameraSettingsListener getListener() {
        return listener;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public boolean isOcrEnabled() {
        return ocrEnabled;
    }

    public void setListener(CameraSettingsListener listener) {
        this.listener = listener;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public boolean isFlashSupported() {
        return flashSupported;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isDebugOverlay() {
        return debugOverlay;
    }

    public void setDebugOverlay(boolean debugOverlay) {
        this.debugOverlay = debugOverlay;
    }

    public void setAlwaysUseHighRes(boolean alwaysUseHighRes) {
        this.alwaysUseHighRes = alwaysUseHighRes;
    }

    public boolean isAlwaysUseHighRes() {
        return alwaysUseHighRes;
    }

    public void setAlwaysUsePhotoMode(boolean alwaysUsePhotoMode) {
        this.alwaysUsePhotoMode = alwaysUsePhotoMode;
    }

    public boolean isAlwaysUsePhotoMode() {
        return alwaysUsePhotoMode;
    }

    public void setOptimizeForNearScanning(boolean optimizeForNearScanning) {
        this.optimizeForNearScanning = optimizeForNearScanning;
    }

    public boolean isOptimizeForNearScanning() {
        return optimizeForNearScanning;
    }

    /**
     * Completes the settings after all setters have run: without required autofocus the
     * autofocus check is skipped.
     */
    public void finishSetup() {
        // This is a snapshot, not a live link: calling setAutoFocus after this leaves the flag
        // stale until finishSetup runs again. For example, autoFocus false gives skip true, and
        // autoFocus true gives skip false.
        skipAutofocusCheck = !autoFocus;
    }

    public boolean shouldSkipAutofocusCheck() {
        return skipAutofocusCheck;
    }
}
