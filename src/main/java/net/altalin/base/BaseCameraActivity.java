package net.altalin.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import net.altalin.hardware.camera.CameraFrameListener;
import net.altalin.hardware.camera.CameraManager;
import net.altalin.hardware.camera.ResumeGrabberCaller;
import net.altalin.hardware.camera.focus.AutofocusStatusView;
import net.altalin.hardware.orientation.Orientation;
import net.altalin.secured.CameraSettings;
import net.altalin.view.viewfinder.AbstractViewFinder;

/**
 * Activity that shows the camera preview under a view finder and hands camera frames to
 * {@link #onCameraImage}. Subclasses decode the intent extras, create the view finder, the
 * camera settings and the camera manager.
 */
public abstract class BaseCameraActivity extends Activity implements CameraFrameListener {

    /** camera of the running scan; null once the user or the system has cancelled the scan */
    static CameraManager cameraState = null;

    private CameraManager cameraManager = null;
    private AbstractViewFinder viewFinder = null;
    private SurfaceView previewView = null;
    private OrientationEventListener orientationListener = null;
    private Orientation orientation = Orientation.ORIENTATION_UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onDecodeExtras(getIntent().getExtras());
        viewFinder = onCreateViewFinder();
        orientation = viewFinder.getInitialOrientation();

        FrameLayout content = new FrameLayout(this);
        previewView = new SurfaceView(this);
        content.addView(previewView);
        if (viewFinder.getFixedView() != null) {
            content.addView(viewFinder.getFixedView());
        }
        content.addView(viewFinder.getRotatableView());
        content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                viewFinder.onSizeChanged(right - left, bottom - top);
            }
        });
        setContentView(content);

        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                onDeviceRotated(degrees);
            }
        };
    }

    /**
     * Turns the rotatable view towards the device's new orientation if the activity allows it.
     */
    final void onDeviceRotated(int degrees) {
        Orientation newOrientation;
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            newOrientation = Orientation.ORIENTATION_UNKNOWN;
        } else if (degrees > 45 && degrees <= 135) {
            newOrientation = Orientation.ORIENTATION_LANDSCAPE_RIGHT;
        } else if (degrees > 225 && degrees <= 315) {
            newOrientation = Orientation.ORIENTATION_LANDSCAPE_LEFT;
        } else {
            newOrientation = Orientation.ORIENTATION_PORTRAIT;
        }
        if (newOrientation == orientation || newOrientation == Orientation.ORIENTATION_UNKNOWN || !isOrientationAllowed(newOrientation)) {
            return;
        }
        orientation = newOrientation;
        float rotation = angle(orientation) - angle(viewFinder.getInitialOrientation());
        View rotatable = viewFinder.getRotatableView();
        if (viewFinder.shouldAnimateRotation()) {
            rotatable.animate().rotation(rotation);
        } else {
            rotatable.setRotation(rotation);
        }
    }

    private static float angle(Orientation orientation) {
        return orientation == Orientation.ORIENTATION_LANDSCAPE_RIGHT ? -90f : orientation == Orientation.ORIENTATION_LANDSCAPE_LEFT ? 90f : 0f;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraManager == null && onBeforeLoadingCamera()) {
            cameraManager = onCreateCameraManager(onCreateCameraSettings(), viewFinder);
            cameraManager.startCamera(previewView.getHolder(), this);
            viewFinder.setCameraManager(cameraManager);
            cameraState = cameraManager;
            onSetupViewFinder(viewFinder);
            orientationListener.enable();
            cameraManager.resumeFrameGrabbing(ResumeGrabberCaller.PREVIEW_CALLBACK);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraState = null;
        orientationListener.disable();
        if (cameraManager != null) {
            cameraManager.stopCamera();
            cameraManager = null;
        }
        onAfterPause();
    }

    /**
     * @return the view finder made by {@link #onCreateViewFinder()}
     */
    public final AbstractViewFinder getViewFinder() {
        return viewFinder;
    }

    protected final void pauseFrameGrabbing() {
        if (cameraManager != null) {
            cameraManager.pauseFrameGrabbing();
        }
    }

    protected final void resumeFrameGrabbing(ResumeGrabberCaller caller) {
        if (cameraManager != null) {
            cameraManager.resumeFrameGrabbing(caller);
        }
    }

    /**
     * Finishes the activity once the view finder's animation has ended.
     */
    protected final void finishAndWaitForAnimation() {
        if (viewFinder != null && viewFinder.isAnimationInProgress()) {
            previewView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAndWaitForAnimation();
                }
            }, 50);
        } else {
            finish();
        }
    }

    /**
     * Called with the intent's extras before the view finder is created.
     */
    protected void onDecodeExtras(Bundle extras) {
    }

    /**
     * @return false if the camera must not be loaded yet
     */
    protected abstract boolean onBeforeLoadingCamera();

    protected abstract boolean requireAutofocusFeature();

    protected abstract CameraSettings onCreateCameraSettings();

    protected abstract CameraManager onCreateCameraManager(CameraSettings cameraSettings, AutofocusStatusView autofocusStatusView);

    protected abstract AbstractViewFinder onCreateViewFinder();

    /**
     * Called when the camera has been loaded.
     */
    protected abstract void onSetupViewFinder(AbstractViewFinder viewFinder);

    protected abstract boolean isOrientationAllowed(Orientation orientation);

    protected abstract void onAfterPause();
}
