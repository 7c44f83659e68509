package net.altalin.hardware.camera;

/**
 * Callbacks from which the frame grabber may be resumed
 */
public enum ResumeGrabberCaller {
	PREVIEW_CALLBACK, RECOGNITION_CALLBACK, PHOTO_RECOGNITION_CALLBACK, PICTURE_CALLBACK;
}
