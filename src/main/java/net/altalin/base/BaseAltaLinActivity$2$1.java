package net.altalin.base;

import net.altalin.hardware.DeviceManager;
import net.altalin.hardware.camera.CameraDataFormat;
import net.altalin.hardware.camera.ResumeGrabberCaller;
import net.altalin.recognition.RecognitionData;
import net.altalin.view.viewfinder.AbstractViewFinder;

/**
 * Runs on the activity's handler thread after a normal recognition result.
 */
final class BaseAltaLinActivity$2$1 implements Runnable {
    final BaseAltaLinActivity$2 callback;
    final RecognitionData recognitionData;

    BaseAltaLinActivity$2$1(BaseAltaLinActivity$2 basephotopayactivity2, RecognitionData recognitiondata) {
        this.callback = basephotopayactivity2;
        this.recognitionData = recognitiondata;
    }

    @Override
    public final void run() {
        // Only mode 0 evaluates the result; any other mode resets state and keeps scanning.
        if (this.callback.activity.recognizerSettings.getAltaLinMode() == 0) {
            if ((this.recognitionData != null) && (this.recognitionData.isValid())) {
                // scanned successfully
                if (BaseCameraActivity.cameraState == null) {
                    // user/system has cancelled scan, do nothing
                    return;
                }
                AbstractViewFinder viewFinder = this.callback.activity.getViewFinder();
                if (viewFinder != null) {
                    viewFinder.displayMessageImmediately(this.callback.activity.getString(this.callback.activity.resourceFinder.getId("string", "FullRecognition")));
                }
                this.callback.activity.soundNotification();
                this.callback.activity.onScanningDone(this.recognitionData);
                return;
            }
            // The overlay target is reset only when autofocus is skipped or the device has none.
            if ((this.callback.activity.cameraSettings.shouldSkipAutofocusCheck()) || (!new DeviceManager(this.callback.activity).deviceHasAutofocus())) {
                AbstractViewFinder viewFinder = this.callback.activity.getViewFinder();
                if (viewFinder != null) {
                    viewFinder.setDefaultTarget(2, false);
                }
            }
            ResumeGrabberCaller call = ResumeGrabberCaller.RECOGNITION_CALLBACK;
            // A non-null result from a photo frame resumes with the photo caller; null data or a
            // video frame uses the plain recognition caller.
            if ((this.recognitionData != null) && (this.callback.activity.getLastRecognitionDataFormat() == CameraDataFormat.PHOTO_FRAME)) {
                call = ResumeGrabberCaller.PHOTO_RECOGNITION_CALLBACK;
            }
            this.callback.activity.resumeFrameGrabbing(call);
            this.callback.activity.prepareForNextRecognition();
            return;
        }
        this.callback.activity.resetRecognitionState();
        this.callback.activity.resumeFrameGrabbing(ResumeGrabberCaller.RECOGNITION_CALLBACK);
        this.callback.activity.prepareForNextRecognition();
    }
}
