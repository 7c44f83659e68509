/*
 * Runs a scan screen on top of the generic recognition activity: it reads configuration from the
 * launching intent's extras, builds camera and recognizer settings, and returns the scanned
 * RecognitionData to the caller as an activity result. onDecodeExtras must run before the camera
 * is created, because it fills recognizerSettings, cameraSettings and recognitionTimeoutMs, which
 * onCreateCameraSettings and the recognition callback read later. The callback posts its handling
 * to mHandler. A complete result, or any result once the timeout fires, ends in onScanningDone,
 * which picks the result code. An incomplete result resumes frame grabbing for another attempt.
 */
package net.altalin.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import net.altalin.hardware.DeviceManager;
import net.altalin.hardware.camera.CameraDataFormat;
import net.altalin.hardware.camera.CameraManager;
import net.altalin.hardware.camera.CameraType;
import net.altalin.hardware.camera.ResumeGrabberCaller;
import net.altalin.hardware.camera.focus.AutofocusStatusView;
import net.altalin.hardware.orientation.Orientation;
import net.altalin.recognition.NativeRecognizerWrapper;
import net.altalin.recognition.RecognitionCallback;
import net.altalin.recognition.RecognitionData;
import net.altalin.secured.CameraManagerFactory;
import net.altalin.secured.CameraSettings;
import net.altalin.secured.CameraSettingsListener;
import net.altalin.settings.NativeLibraryInfo;
import net.altalin.settings.RecognizerSettings;
import net.altalin.settings.factory.RecognizerSettingsFactory;
import net.altalin.util.Log;
import net.altalin.view.viewfinder.AbstractViewFinder;

public abstract class BaseAltaLinActivity extends BaseRecognitionActivity {

    /** key under which the scanned {@link RecognitionData} is put into the result intent */
    public static final String EXTRAS_PAYMENT_DATA           = "EXTRAS_PAYMENT_DATA";
    /** set if camera should always use photo mode */
    public static final String EXTRAS_ALWAYS_USE_PHOTO_MODE  = "EXTRAS_ALWAYS_USE_PHOTO_MODE";
    /** set if should always use highest camera resolution */
    public static final String EXTRAS_ALWAYS_USE_HIGH_RES    = "EXTRAS_ALWAYS_USE_HIGH_RES";
    
    /** after RESULT_OK, user will receive {@link #EXTRAS_PAYMENT_DATA} in the result intent. */
    public static final int RESULT_OK           = 1;
    /** returned when PayBull data has been scanned; {@link #EXTRAS_PAYMENT_DATA} is also
     * put into the result intent. */
    public static final int RESULT_PHOTOBULL_OK = 2;
    
    /** recognition timeout, in milliseconds */
    public static final String EXTRAS_RECOGNITION_TIMEOUT_MS = "EXTRAS_RECOGNITION_TIMEOUT_MS";
    
    /** Recognition timeout, in milliseconds. */
    int recognitionTimeoutMs;
    
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * activity, and posted runnables run there.
     */
    Handler mHandler = new Handler();
    
    // Camera preferences settings
    CameraSettings cameraSettings;
    
    /**
     * Returns null until onDecodeExtras has run; after that it is either the settings from the
     * extras or the factory defaults.
     */
    protected final RecognizerSettings getAltaLinSettings() {
        return recognizerSettings;
    }

    @Override
    protected final RecognitionCallback createRecognitionCallback() {
        return new RecognitionCallback() {
            @Override
            public final void onRecognitionDone(RecognitionData recognitionData) {
                Log.v(BaseAltaLinActivity.this, "recognition done");
                // Restarts the timeout only while a scan is live and the data is non-empty but not
                // yet valid. With the default of 10000 ms this passes 10; integer division turns
                // 1500 ms into 1.
                if ((BaseCameraActivity.cameraState != null) && (recognitionData != null) && (!recognitionData.isEmpty()) && (!recognitionData.isValid())) {
                    // incomplete data were found, restart the recognition timeout
                    setRecognitionTimeout(recognitionTimeoutMs / 1000);
                }
                // Results are delivered off the UI thread, so all UI and lifecycle work is posted to the
                // handler.
                // Runs on the activity's handler thread after a normal recognition result.
                mHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // In mode 0 results are delivered or retried. Any other mode discards the
                        // state and resumes grabbing without delivering anything.
                        if (recognizerSettings.getAltaLinMode() == 0) {
                            if ((recognitionData != null) && (recognitionData.isValid())) {
                                // scanned successfully
                                if (BaseCameraActivity.cameraState == null) {
                                    // user/system has cancelled scan, do nothing
                                    return;
                                }
                                AbstractViewFinder viewFinder = getViewFinder();
                                if (viewFinder != null) {
                                    viewFinder.displayMessageImmediately(getString(fakeR.getId("string", "FullRecognition")));
                                }
                                soundNotification();
                                onScanningDone(recognitionData);
                                return;
                            }
                            // Resets the view finder target with the same arguments used in
                            // onSetupViewFinder, but only when autofocus checks are skipped or the
                            // device has no autofocus.
                            if ((cameraSettings.shouldSkipAutofocusCheck()) || (!new DeviceManager(BaseAltaLinActivity.this).deviceHasAutofocus())) {
                                AbstractViewFinder viewFinder = getViewFinder();
                                if (viewFinder != null) {
                                    viewFinder.setDefaultTarget(2, false);
                                }
                            }
                            // Picks which caller resumes grabbing: data from a photo frame resumes
                            // as PHOTO_RECOGNITION_CALLBACK. Null data always uses
                            // RECOGNITION_CALLBACK, even after a photo frame.
                            ResumeGrabberCaller call = ResumeGrabberCaller.RECOGNITION_CALLBACK;
                            if ((recognitionData != null) && (getLastRecognitionDataFormat() == CameraDataFormat.PHOTO_FRAME)) {
                                call = ResumeGrabberCaller.PHOTO_RECOGNITION_CALLBACK;
                            }
                            resumeFrameGrabbing(call);
                            // Grabbing is resumed first, then the recognizer is readied for the
                            // next frame; resumeScanning uses the same order.
                            prepareForNextRecognition();
                            return;
                        }
                        resetRecognitionState();
                        resumeFrameGrabbing(ResumeGrabberCaller.RECOGNITION_CALLBACK);
                        prepareForNextRecognition();
                    }
                });
            }

            @Override
            public final void onRecognitionTimeout(RecognitionData recognitionData) {
                Log.d(this, "recognition done with timeout");
                mHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // On timeout, mode 0 delivers every outcome (full, partial or none) to
                        // onScanningDone; only the message shown differs.
                        if (recognizerSettings.getAltaLinMode() == 0) {
                            if ((recognitionData != null) && (recognitionData.isValid())) {
                                // scanned successfully
                                if (BaseCameraActivity.cameraState == null) {
                                    // user/system has cancelled scan, do nothing
                                    return;
                                }
                                AbstractViewFinder viewFinder = getViewFinder();
                                if (viewFinder != null) {
                                    viewFinder.displayMessageImmediately(getString(fakeR.getId("string", "FullRecognition")));
                                }
                                soundNotification();
                                onScanningDone(recognitionData);
                                return;
                            }
                            // Reached only when the data is not valid, so non-empty data here is a
                            // partial result, and it is returned to the caller anyway.
                            if ((recognitionData != null) && (!recognitionData.isEmpty())) {
                                // Partial receipt scan
                                if (BaseCameraActivity.cameraState == null) {
                                    // user/system has cancelled scan, do nothing
                                    return;
                                }
                                AbstractViewFinder viewFinder = getViewFinder();
                                if (viewFinder != null) {
                                    viewFinder.displayMessageImmediately(getString(fakeR.getId("string", "PartialRecognition")));
                                }
                                soundNotification();
                                onScanningDone(recognitionData);
                                return;
                            }
                            // By this point the data is null or empty, so this branch runs for
                            // every case that gets here. With null data, onScanningDone sets
                            // RESULT_CANCELED.
                            if ((recognitionData == null) || (recognitionData.isEmpty())) {
                                // No receipt found
                                if (BaseCameraActivity.cameraState == null) {
                                    // user/system has cancelled scan, do nothing
                                    return;
                                }
                                AbstractViewFinder viewFinder = getViewFinder();
                                if (viewFinder != null) {
                                    viewFinder.displayMessageImmediately(getString(fakeR.getId("string", "NoRecognition")));
                                }
                                soundNotification();
                                onScanningDone(recognitionData);
                            }

                        } else {
                            // Unlike the non-timeout path, other modes only reset state here and
                            // do not resume frame grabbing.
                            resetRecognitionState();

                        }
                    }
                });
            }
        };
    }

    @Override
    protected boolean onBeforeLoadingCamera() {
        return true;
    }

    @Override
    protected final boolean requireAutofocusFeature() {
        // The same value is copied into cameraSettings.setAutoFocus during onDecodeExtras.
        return true;
    }

    @Override
    protected final CameraSettings onCreateCameraSettings() {
        // Returns the instance built in onDecodeExtras, so it is null if that has not run yet.
        return cameraSettings;
    }

    @Override
    protected final CameraManager onCreateCameraManager(CameraSettings cameraSettings, AutofocusStatusView autofocusStatusView) {
        // The factory receives a DeviceManager for this activity along with the settings, and
        // builds the manager from them.
        return new CameraManagerFactory(new DeviceManager(this))
            .createCameraManager(this, autofocusStatusView, cameraSettings);
    }
    
    @Override
    protected void onDecodeExtras(Bundle extras) {
        // Starts as false, may be replaced by the settings' macro-focus preference, and is finally
        // overridden by the explicit extra.
        boolean optimizeCameraForNearScan = false;
        // The superclass decodes its own extras first; this method then reads and replaces
        // recognizerSettings.
        super.onDecodeExtras(extras);
        
        CameraType cType = CameraType.CAMERA_DEFAULT;
        
        this.cameraSettings = new CameraSettings();

        if (extras != null) {
            // Yields null when the key is absent; the null check further down then falls back to
            // factory settings.
            recognizerSettings = extras.getParcelable("EXTRAS_SETTINGS");
            optimizeCameraForNearScan = recognizerSettings != null ? recognizerSettings.shouldPreferMacroFocusMode() : false;
            // Missing key gives 10000 ms, the same default used when there are no extras at all.
            recognitionTimeoutMs = extras.getInt(EXTRAS_RECOGNITION_TIMEOUT_MS, 10000);
            this.cameraSettings.setAlwaysUseHighRes(extras.getBoolean(EXTRAS_ALWAYS_USE_HIGH_RES, false));
            boolean usePhotoMode = false;

            // Photo mode is the default when native library info is unavailable, or when the
            // library enables Serbian bills and the settings ask to scan one.
            NativeLibraryInfo nli = NativeRecognizerWrapper.getNativeLibraryInfo();
            if (nli == null) {
                // library has not been loaded
                Log.w(this, "It seems that libAltaLin.so has not been loaded!");
                usePhotoMode = true;
            } else if ((recognizerSettings != null && nli.isSerbBillEnabled() && recognizerSettings.shouldScanSerbianBill())) {
                // if serbian bill is enabled and recognition mode is correctly set
                usePhotoMode = true;
            }

            // The computed usePhotoMode value is only the default for the photo-mode flag.
            this.cameraSettings.setAlwaysUsePhotoMode(extras.getBoolean(EXTRAS_ALWAYS_USE_PHOTO_MODE, usePhotoMode));
            
            // An explicit extra wins over the value taken from the recognizer settings.
            optimizeCameraForNearScan = extras.getBoolean("EXTRAS_OPTIMIZE_CAMERA_FOR_NEAR_SCANNING", optimizeCameraForNearScan);
            // Overwrites the default with null when the key is absent, which the check below
            // restores.
            cType = extras.getParcelable("EXTRAS_CAMERA_TYPE");
        } else {
            recognitionTimeoutMs = 10000;
        }
        
        if (cType == null) {
            // camera type may be missing from extras
            cType = CameraType.CAMERA_DEFAULT;
        }
        
        if (recognizerSettings == null) {
            recognizerSettings = RecognizerSettingsFactory.createOptimalSettings();
            // When extras exist but carry no settings, the near-scan flag keeps the value from the
            // extras (default false) instead of the factory's preference.
            if (extras == null) {
                optimizeCameraForNearScan = recognizerSettings.shouldPreferMacroFocusMode();
            }
        }

        this.cameraSettings.setCameraType(cType);
        this.cameraSettings.setOptimizeForNearScanning(optimizeCameraForNearScan);
        this.cameraSettings.setAutoFocus(requireAutofocusFeature());
        // Called after all the setters above; the listener is attached afterwards.
        this.cameraSettings.finishSetup();
        this.cameraSettings.setListener(new CameraSettingsListener() {
            @Override
            public final void onIdle() {
            }

            @Override
            public final void onResetRequested() {
                // A reset request from the camera side clears the recognition state, without
                // pausing or resuming frame grabbing.
                resetRecognitionState();
            }
        });
        // the recognition timeout starts with the camera and is restarted by partial results
        setRecognitionTimeout(recognitionTimeoutMs / 1000);
    }

    @Override
    protected void onSetupViewFinder(AbstractViewFinder overlay) {
        if (overlay != null) {
            // Uses the same target arguments as every other setDefaultTarget call in this class.
            overlay.setDefaultTarget(2, false);
        }
    }
    
    @Override
    protected boolean onShouldLoadNativeRecognizer() {
        return true;
    }
    
    @Override
    protected boolean isProgressBarEnabled() {
        return false;
    }
    
    /**
     * Called when recognition is completed. Override in inherited classes.
     * @param recognitionData {@link RecognitionData} object
     */
    protected void onScanningDone(RecognitionData recognitionData) {
        Intent returnIntent = new Intent();

        if (recognitionData != null) {
            // Looks up the payment type in the elements map; equals on the literal also copes with
            // a missing entry.
            String paymentDataType = recognitionData.getElements().get("PaymentDataType");
            // The data is attached under the same key for both result codes.
            returnIntent.putExtra(EXTRAS_PAYMENT_DATA, recognitionData);
            if ("PayBullData".equals(paymentDataType)) {
                // paybull barcode is found
                AbstractViewFinder viewFinder = getViewFinder();
                if (viewFinder != null) {
                    viewFinder.displayMessageImmediately(getString(fakeR.getId("string", "PhotoBullRecognition")));
                }
                setResult(RESULT_PHOTOBULL_OK, returnIntent);
            } else {
                // PayBull barcode is not found
                setResult(RESULT_OK, returnIntent);
            }
            // A delivered result finishes after the animation; a null result finishes at once with
            // RESULT_CANCELED.
            finishAndWaitForAnimation();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
    
    /**
     * pause scanning
     */
    protected final void pauseScanning() {
        // Stops grabbing first, then resets the view finder target. It does not reset recognition
        // state; resumeScanning does that.
        this.pauseFrameGrabbing();
        AbstractViewFinder viewFinder = getViewFinder();
        if (viewFinder != null) {
            viewFinder.setDefaultTarget(2, false);
        }
    }
    
    /**
     * resume scanning
     */
    protected final void resumeScanning() {
        // Clears state before resuming, so results from before the pause are not carried into the
        // new attempt.
        resetRecognitionState();
        AbstractViewFinder viewFinder = getViewFinder();
        if (viewFinder != null) {
            viewFinder.setDefaultTarget(2, false);
        }
        this.resumeFrameGrabbing(ResumeGrabberCaller.RECOGNITION_CALLBACK);
        prepareForNextRecognition();
    }

    @Override
    protected boolean isOrientationAllowed(Orientation orientation){
    	// Every orientation is accepted.
    	return true;
    }

    /**
     * Left empty, so nothing extra happens after pause.
     */
    @Override
    protected void onAfterPause() {

    }
}
