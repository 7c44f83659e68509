package net.altalin.hardware.camera;

import android.hardware.Camera;

/**
 * Listener for callbacks from camera
 */
public interface CameraFrameListener {
	
	/**
	 * Callback called on every new camera image that is acquired.
	 * @param cameraFrameData - byte array containing camera image data either as a frame or as a file, depending on the frameDataFormat
	 * @param frameDataFormat - format of data in cameraFrameData array
	 * @param frameResolution - current frame resolution
	 * @param isPortraitOrientation - flag indicating if frame is in portrait orientation
	 */
	public void onCameraImage(byte[] cameraFrameData, CameraDataFormat frameDataFormat, Camera.Size frameResolution, boolean isPortraitOrientation);

	/**
	 * Called on taking picture failure.
	 */
	public void onTakePictureFail();
}
