/*
 * Scans an OCR line slip by reusing ScanOcr's flow with its own OcrLineSkin view finder,
 * landscape-only orientation, no progress bar and no first-run help, so the native recognizer is
 * always loaded.
 */
package net.altalin.activity;

import android.view.ViewGroup;

import net.altalin.hardware.orientation.Orientation;
import net.altalin.util.Log;
import net.altalin.view.viewfinder.AbstractViewFinder;
import net.altalin.view.viewfinder.ocrLineSkin.OcrLineSkin;

/**
 * This is activity for scanning ocr line slip.
 * 
 */
public class ScanOcrLine extends ScanOcr {

	/**
	 * Assigned only in onCreateViewFinder; onSetupViewFinder relies on it.
	 */
	private OcrLineSkin ocrLineViewFinder;

	@Override
	protected boolean isOrientationAllowed(Orientation orientation) {
		return (orientation == Orientation.ORIENTATION_LANDSCAPE_LEFT || orientation == Orientation.ORIENTATION_LANDSCAPE_RIGHT);
	}

	@Override
	protected boolean isProgressBarEnabled() {
		return false;
	}

	@Override
	protected boolean onBeforeLoadingCamera() {
		// line viewfinder has no help screen activated
		showHelpOnFirstRun = false;
		// With the flag cleared, the parent stores the help as shown in preferences without
		// starting it.
		return super.onBeforeLoadingCamera();
	}

	@Override
	protected AbstractViewFinder onCreateViewFinder() {
		Log.i(this, "Loading OCR line interface");
		ViewGroup viewFinderGroup = (ViewGroup) getLayoutInflater().inflate(fakeR.getId("layout", "ocr_line_viewfinder"), null);
		ocrLineViewFinder = new OcrLineSkin(this, viewFinderGroup, showOcrResult);
		int queryMode = recognizerSettings.getAltaLinMode();
		ocrLineViewFinder.setUsingOnlyBarcode(false);
		ocrLineViewFinder.setRecognizerMode(queryMode);
		return ocrLineViewFinder;
	}

	@Override
	protected void onSetupViewFinder(AbstractViewFinder abstractViewFinder) {
		// The parent's own view finder stays null here, so its setup is skipped and the torch
		// button is shown below instead.
		super.onSetupViewFinder(abstractViewFinder);
		ocrLineViewFinder.showTorchButton();
	}

	@Override
	protected boolean onShouldLoadNativeRecognizer() {
		return true;
	}
}
