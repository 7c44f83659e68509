package hr.telleza.android.store;

public interface TimeListener {

	/**
	 * Receives a new clock offset.
	 * 
	 * @param timeOffset
	 *            - offset in milliseconds
	 */
	void onTimeChanged(long timeOffset);

}
