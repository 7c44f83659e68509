package net.altalin.hardware.camera;

/**
 * Exception thrown by AltaLin camera subsystem for various exceptional conditions.
 */
@SuppressWarnings("serial")
public final class CameraException extends RuntimeException {

	/**
	 * Instantiate new exception with given message
	 * 
	 * @param message
	 *            exception message
	 */
	public CameraException(final String message) {
		super(message);
	}
}
