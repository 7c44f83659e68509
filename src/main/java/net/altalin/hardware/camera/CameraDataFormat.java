package net.altalin.hardware.camera;

/**
 * Enum that represents camera image data format - frame or filename represented with byte array.
 */
public enum CameraDataFormat {
	
	PREVIEW_FRAME(0),
	PHOTO_FRAME(1),
	FILENAME(2),
	UNKNOWN(3);	

	private final int code;
	CameraDataFormat(final int code) {
		this.code = code;
	}
	
	public final int getCode() {
		return code;
	}
	
	@Override
	public final String toString() {			
		return code == 0 ? "VideoFrame" : code == 1 ? "PhotoFrame" : code == 2 ? "Filename" : "Unknown";
	}
}
