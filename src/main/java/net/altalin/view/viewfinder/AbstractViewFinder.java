package net.altalin.view.viewfinder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import net.altalin.geometry.Point;
import net.altalin.hardware.camera.CameraManager;
import net.altalin.hardware.camera.focus.AutofocusStatusView;
import net.altalin.hardware.orientation.Orientation;
import net.altalin.ocr.OcrResult;

/**
 * User interface of the scan screen: a fixed view over the camera preview and a view that rotates
 * with the device, showing the scanning frame and status messages.
 */
public abstract class AbstractViewFinder implements AutofocusStatusView {

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private boolean onlyBarcode = false;
	private CameraManager cameraManager = null;

	public abstract void displayMessageImmediately(CharSequence message);

	public abstract void displayOcrResult(OcrResult ocrResult);

	public abstract View getFixedView();

	public abstract View getRotatableView();

	public abstract Orientation getInitialOrientation();

	public abstract boolean isAnimationInProgress();

	public abstract void setDefaultTarget(int state, boolean isMirrored);

	public abstract void setNewTarget(Point upperLeft, Point upperRight, Point lowerRight, Point lowerLeft, int orientation, int currentState, boolean animate);

	public abstract boolean shouldAnimateRotation();

	@Override
	public void displayAutofocusFailed() {
	}

	public void displayDebugStatus(CharSequence message) {
	}

	public void onSizeChanged(int width, int height) {
	}

	public void setRecognizerMode(int mode) {
	}

	public void showProgress(int progress) {
	}

	public void startProgressAnimation() {
	}

	public void setPointSet(float[] pointSet, boolean isImageAvailable) {
	}

	/**
	 * Shows the message on the UI thread.
	 */
	public void displayMessage(final CharSequence message) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				displayMessageImmediately(message);
			}
		});
	}

	public boolean isOnlyBarcode() {
		return onlyBarcode;
	}

	public void setUsingOnlyBarcode(boolean onlyBarcode) {
		this.onlyBarcode = onlyBarcode;
	}

	/**
	 * Links the camera whose torch the view finder switches.
	 */
	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	public boolean isCameraTorchSupported() {
		return cameraManager != null && cameraManager.isCameraTorchSupported();
	}

	public boolean setTorchEnabled(boolean enabled) {
		return cameraManager != null && cameraManager.setTorchEnabled(enabled);
	}
}
