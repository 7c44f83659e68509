package net.altalin.base;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import net.altalin.hardware.camera.CameraDataFormat;
import net.altalin.hardware.camera.ResumeGrabberCaller;
import net.altalin.recognition.NativeRecognizerWrapper;
import net.altalin.recognition.RecognitionCallback;
import net.altalin.settings.RecognizerSettings;
import net.altalin.util.FakeR;
import net.altalin.view.viewfinder.AbstractViewFinder;

/**
 * Camera activity that hands each grabbed frame to the recognizer, one at a time, and reports
 * the recognizer's results and the recognition timeout to the callback made by
 * {@link #createRecognitionCallback()}.
 */
public abstract class BaseRecognitionActivity extends BaseCameraActivity {

    /** what the recognizer scans for; set while decoding the extras */
    protected RecognizerSettings recognizerSettings = null;
    /** looks up the scanner's resources by name; the subclass makes it while decoding the extras */
    protected FakeR fakeR = null;

    private NativeRecognizerWrapper recognizer = null;
    private RecognitionCallback callback = null;
    private CameraDataFormat lastRecognitionDataFormat = CameraDataFormat.UNKNOWN;
    private boolean recognitionInProgress = false;
    private int recognitionTimeout = 0;
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            pauseFrameGrabbing();
            callback.onRecognitionTimeout(recognizer.getRecognitionData());
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (recognizer == null && cameraState != null && onShouldLoadNativeRecognizer()) {
            callback = createRecognitionCallback();
            recognizer = new NativeRecognizerWrapper(recognizerSettings);
        }
        setRecognitionTimeout(recognitionTimeout);
    }

    @Override
    protected void onPause() {
        timeoutHandler.removeCallbacks(timeoutTask);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (recognizer != null) {
            recognizer.terminate();
        }
        super.onDestroy();
    }

    @Override
    public void onCameraImage(byte[] cameraFrameData, CameraDataFormat frameDataFormat, Camera.Size frameResolution, boolean isPortraitOrientation) {
        if (recognizer == null || recognitionInProgress) {
            return;
        }
        recognitionInProgress = true;
        lastRecognitionDataFormat = frameDataFormat;
        AbstractViewFinder viewFinder = getViewFinder();
        if (isProgressBarEnabled() && viewFinder != null) {
            viewFinder.startProgressAnimation();
        }
        recognizer.recognize(cameraFrameData, frameDataFormat, frameResolution, callback);
    }

    @Override
    public void onTakePictureFail() {
        resumeFrameGrabbing(ResumeGrabberCaller.PICTURE_CALLBACK);
    }

    /**
     * (Re)starts the recognition timeout; when it runs out, the callback gets the data recognised
     * so far. 0 turns the timeout off.
     *
     * @param seconds timeout in seconds
     */
    protected final void setRecognitionTimeout(int seconds) {
        recognitionTimeout = seconds;
        timeoutHandler.removeCallbacks(timeoutTask);
        if (seconds > 0 && recognizer != null && cameraState != null) {
            timeoutHandler.postDelayed(timeoutTask, seconds * 1000L);
        }
    }

    /**
     * Forgets the data recognised so far.
     */
    protected final void resetRecognitionState() {
        if (recognizer != null) {
            recognizer.resetRecognitionState();
        }
    }

    /**
     * Lets the next grabbed frame go to the recognizer.
     */
    protected final void prepareForNextRecognition() {
        recognitionInProgress = false;
    }

    /**
     * @return format of the frame that was recognised last
     */
    protected final CameraDataFormat getLastRecognitionDataFormat() {
        return lastRecognitionDataFormat;
    }

    /**
     * Beeps to tell the user that scanning has ended.
     */
    protected final void soundNotification() {
        final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME / 2);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, 300);
    }

    protected abstract RecognitionCallback createRecognitionCallback();

    /**
     * @return false if the recognizer must not be loaded yet
     */
    protected abstract boolean onShouldLoadNativeRecognizer();

    protected abstract boolean isProgressBarEnabled();
}
