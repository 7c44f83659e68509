package net.altalin.hardware.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import net.altalin.hardware.DeviceManager;
import net.altalin.hardware.camera.focus.AutofocusStatusView;
import net.altalin.secured.CameraSelectorFactory;
import net.altalin.secured.CameraSettings;
import net.altalin.util.Log;
import net.altalin.util.OrientationUtil;

import java.io.IOException;
import java.util.List;

/**
 * Opens the camera, shows its preview on a surface and hands frames to a
 * {@link CameraFrameListener} one at a time: the next frame is grabbed only after
 * {@link #resumeFrameGrabbing(ResumeGrabberCaller)}. In photo mode a frame is grabbed after the
 * camera has focused and is handed on as a photo frame.
 */
public final class CameraManager implements Camera.PreviewCallback, Camera.AutoFocusCallback, SurfaceHolder.Callback {
	private final Activity activity;
	private final DeviceManager deviceManager;
	private final AutofocusStatusView autofocusStatusView;
	private final CameraSettings settings;
	private final CameraSelectorFactory selectorFactory;
	private Camera camera = null;
	private Camera.Size previewSize = null;
	private CameraFrameListener frameListener = null;
	private boolean grabbing = false;

	public CameraManager(Activity activity, DeviceManager deviceManager, AutofocusStatusView autofocusStatusView, CameraSettings settings,
			CameraSelectorFactory selectorFactory) {
		this.activity = activity;
		this.deviceManager = deviceManager;
		this.autofocusStatusView = autofocusStatusView;
		this.settings = settings;
		this.selectorFactory = selectorFactory;
	}

	/**
	 * Opens the camera and starts its preview on the surface once the surface exists.
	 */
	public void startCamera(SurfaceHolder holder, CameraFrameListener listener) {
		frameListener = listener;
		camera = Camera.open();
		if (camera == null) {
			throw new CameraException("No camera on this device");
		}
		Camera.Parameters parameters = camera.getParameters();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		previewSize = selectorFactory.createSelector(deviceManager, camera, settings).selectPreviewSize(metrics.widthPixels, metrics.heightPixels);
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (settings.isOptimizeForNearScanning() && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
		}
		camera.setParameters(parameters);
		camera.setDisplayOrientation(OrientationUtil.isPortrait() ? 90 : 0);
		camera.setPreviewCallback(this);
		holder.addCallback(this);
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			surfaceCreated(holder);
		}
	}

	/**
	 * Stops the preview and releases the camera.
	 */
	public void stopCamera() {
		grabbing = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			throw new CameraException("Cannot show the camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	public void pauseFrameGrabbing() {
		grabbing = false;
	}

	/**
	 * Lets the next frame through; in photo mode the camera focuses first, where it can.
	 */
	public void resumeFrameGrabbing(ResumeGrabberCaller caller) {
		Log.v(this, "Resuming frame grabbing from {}", caller);
		if (camera == null) {
			return;
		}
		if (settings.isAlwaysUsePhotoMode() && settings.isAutoFocus() && deviceManager.deviceHasAutofocus()) {
			camera.autoFocus(this);
		} else {
			grabbing = true;
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (!success) {
			autofocusStatusView.displayAutofocusFailed();
		}
		grabbing = true;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!grabbing || frameListener == null) {
			return;
		}
		grabbing = false;
		frameListener.onCameraImage(data, settings.isAlwaysUsePhotoMode() ? CameraDataFormat.PHOTO_FRAME : CameraDataFormat.PREVIEW_FRAME, previewSize,
				OrientationUtil.isPortrait());
	}

	public boolean isCameraTorchSupported() {
		if (camera == null) {
			return false;
		}
		List<String> flashModes = camera.getParameters().getSupportedFlashModes();
		return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	/**
	 * @return true if the torch was switched
	 */
	public boolean setTorchEnabled(boolean enabled) {
		if (!isCameraTorchSupported()) {
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		return true;
	}
}
