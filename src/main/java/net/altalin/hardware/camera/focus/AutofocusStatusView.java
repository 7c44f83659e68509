package net.altalin.hardware.camera.focus;

/**
 * A view that tells the user that the camera could not focus.
 */
public interface AutofocusStatusView {

	/**
	 * Called when autofocus has failed.
	 */
	public void displayAutofocusFailed();
}
