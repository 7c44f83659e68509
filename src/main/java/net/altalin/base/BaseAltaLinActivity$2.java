package net.altalin.base;

import net.altalin.recognition.RecognitionCallback;
import net.altalin.recognition.RecognitionData;
import net.altalin.util.Log;

final class BaseAltaLinActivity$2 implements RecognitionCallback {
    final BaseAltaLinActivity activity;
    
    BaseAltaLinActivity$2(BaseAltaLinActivity basephotopayactivity) {
        this.activity = basephotopayactivity;
    }

    @Override
    public final void onRecognitionDone(RecognitionData recognitionData) {
        Log.v(this.activity, "recognition done");
        // Only incomplete but non-empty data, while the camera is live, extends the timeout;
        // valid, empty or null data leaves it unchanged.
        if ((BaseCameraActivity.cameraState != null) && (recognitionData != null) && (!recognitionData.isEmpty()) && (!recognitionData.isValid())) {
            // incomplete data were found, restart the recognition timeout
            this.activity.setRecognitionTimeout(this.activity.recognitionTimeoutMs / 1000);
        }
        // Results are delivered off the UI thread, so all UI and lifecycle work is posted to the
        // handler.
        this.activity.mHandler.post(new BaseAltaLinActivity$2$1(this, recognitionData));
    }

    @Override
    public final void onRecognitionTimeout(RecognitionData recognitionData) {
        Log.d(this, "recognition done with timeout");
        this.activity.mHandler.post(new BaseAltaLinActivity$2$2(this, recognitionData));
    }
}
