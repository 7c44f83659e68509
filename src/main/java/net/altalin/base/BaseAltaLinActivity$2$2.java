package net.altalin.base;

import net.altalin.recognition.RecognitionData;
import net.altalin.view.viewfinder.AbstractViewFinder;

/**
 * Runs after a timeout; in mode 0 it always ends the scan, whether the data is complete, partial
 * or empty.
 */
final class BaseAltaLinActivity$2$2 implements Runnable {
    final BaseAltaLinActivity$2 callback;
    final RecognitionData recognitionData;

    BaseAltaLinActivity$2$2(BaseAltaLinActivity$2 basephotopayactivity2, RecognitionData recognitiondata) {
        this.callback = basephotopayactivity2;
        this.recognitionData = recognitiondata;
    }

    @Override
    public final void run() {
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
            // Data that is not valid but not empty is still returned, as a partial result, after
            // the timeout.
            if ((this.recognitionData != null) && (!this.recognitionData.isEmpty())) {
                // Partial receipt scan
                if (BaseCameraActivity.cameraState == null) {
                    // user/system has cancelled scan, do nothing
                    return;
                }
                AbstractViewFinder viewFinder = this.callback.activity.getViewFinder();
                if (viewFinder != null) {
                    viewFinder.displayMessageImmediately(this.callback.activity.getString(this.callback.activity.resourceFinder.getId("string", "PartialRecognition")));
                }
                this.callback.activity.soundNotification();
                this.callback.activity.onScanningDone(this.recognitionData);
                return;
            }
            // Also passes null to onScanningDone, which then sets RESULT_CANCELED and finishes.
            if ((this.recognitionData == null) || (this.recognitionData.isEmpty())) {
                // No receipt found
            	if (BaseCameraActivity.cameraState == null) {
            		// user/system has cancelled scan, do nothing
            		return;
            	}
                AbstractViewFinder viewFinder = this.callback.activity.getViewFinder();
                if (viewFinder != null) {
                    viewFinder.displayMessageImmediately(this.callback.activity.getString(this.callback.activity.resourceFinder.getId("string", "NoRecognition")));
                }
                this.callback.activity.soundNotification();
                this.callback.activity.onScanningDone(this.recognitionData);
            }
            
        } else {
        	// Outside mode 0, state is reset but frame grabbing is not resumed here.
        	this.callback.activity.resetRecognitionState();
            
        }
    }
}
