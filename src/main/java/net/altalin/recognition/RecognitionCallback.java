package net.altalin.recognition;

/**
 * Receives the recognizer's results, off the UI thread.
 */
public interface RecognitionCallback {

	/**
	 * Called after each recognised frame with the data recognised so far.
	 */
	void onRecognitionDone(RecognitionData recognitionData);

	/**
	 * Called when the recognition timeout has run out, with the data recognised so far.
	 */
	void onRecognitionTimeout(RecognitionData recognitionData);
}
