package net.altalin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import net.altalin.base.BaseAltaLinActivity;
import net.altalin.hardware.orientation.Orientation;
import net.altalin.recognition.NativeRecognizerWrapper;
import net.altalin.secured.OcrViewFinder;
import net.altalin.secured.ProgressModifier;
import net.altalin.secured.WeightedProgressModifier;
import net.altalin.settings.NativeLibraryInfo;
import net.altalin.util.FakeR;
import net.altalin.util.Log;
import net.altalin.view.viewfinder.AbstractViewFinder;

/**
 * This is base class for any activity that should scan with OCR.
 *
 */
public class ScanOcr extends BaseAltaLinActivity {

	public static final String EXTRAS_HELP_INTENT = "EXTRAS_HELP_INTENT";

	public static final String EXTRAS_SHOW_HELP_ON_FIRST_RUN = "EXTRAS_SHOW_HELP_ON_FIRST_RUN";

	/** If this key is present on input, value should be {@link Boolean}. */
	public static final String EXTRAS_SHOW_PROGRESSBAR = "EXTRAS_PROGRESSBAR";

	/**
	 * If this key is present on input, value should be {@link Boolean}. If
	 * true, user can move view finder.
	 */
	public static final String EXTRAS_VIEWFINDER_MOVEABLE = "EXTRAS_VIEWFINDER_MOVEABLE";

	public static final String EXTRAS_SHOW_OCR_RESULT = "EXTRAS_SHOW_OCR_RESULT";

	public static final String PREFS_HELP_SHOWN = "PREFS_HELP_SHOWN";

	private Intent helpIntent;

	private OcrViewFinder viewFinder;

	boolean showHelpOnFirstRun = true;

	private boolean helpShown = false;

	private boolean progressBarEnabled = false;

	private boolean viewFinderMoveable = true;

	protected boolean showOcrResult = false;

	@Override
	protected boolean isOrientationAllowed(Orientation orientation) {
		boolean checkScanOrientation = true;

		NativeLibraryInfo info = NativeRecognizerWrapper.getNativeLibraryInfo();
		if (info == null) {
			Log.w(this, "It seems that libAltaLin.so has not been loaded!");
			// libAltaLin.so is not loaded. Setting checkScanOrientation to true:
			checkScanOrientation = true;
		} else if (recognizerSettings != null) {
			// when scanning Serbian bill, no orientation is allowed
			if (!info.isSerbBillEnabled() || !recognizerSettings.shouldScanSerbianBill()) {
				checkScanOrientation = true;
			} else {
				checkScanOrientation = false;
			}
		} else {
			// we cannot detect if we are scanning serbian bill, so check
			// against the scan orientation
			checkScanOrientation = true;
		}

		if (checkScanOrientation) {
			Orientation currentOrientation = determineOrientation();
			if (currentOrientation == Orientation.ORIENTATION_LANDSCAPE_LEFT || currentOrientation == Orientation.ORIENTATION_LANDSCAPE_RIGHT) {
				if (orientation == Orientation.ORIENTATION_LANDSCAPE_LEFT || orientation == Orientation.ORIENTATION_LANDSCAPE_RIGHT) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	protected boolean isProgressBarEnabled() {
		return progressBarEnabled;
	}

	public void onBackButtonClicked() {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	@Override
	protected boolean onBeforeLoadingCamera() {
		if (!super.onBeforeLoadingCamera()) {
			return false;
		}

		if (!showHelpOnFirstRun && !helpShown) {
			markHelpShown();
			helpShown = true;
		}

		if (!helpShown) {
			Log.i(this, "Help has not been shown!");
			if (helpIntent != null) {
				startActivity(helpIntent);
			}
			helpShown = true;
			markHelpShown();
			if (helpIntent != null) {
				return false;
			}
		}

		return true;
	}

	@Override
	protected AbstractViewFinder onCreateViewFinder() {
		ViewGroup viewFinderGroup = (ViewGroup) getLayoutInflater().inflate(fakeR.getId("layout", "default_altalin_viewfinder"), null);

		final Orientation orientation = determineOrientation();

		viewFinder = new OcrViewFinder(this, viewFinderGroup, orientation, viewFinderMoveable, showOcrResult);
		// set recognition mode on view finder
		int queryMode = recognizerSettings.getAltaLinMode();
		viewFinder.setUsingOnlyBarcode(recognizerSettings.areOnlyBarcodesEnabled());
		viewFinder.setRecognizerMode(queryMode);

		return viewFinder;
	}

	@Override
	protected void onDecodeExtras(Bundle extras) {
		super.onDecodeExtras(extras);
		if (extras != null) {

			helpIntent = extras.getParcelable(EXTRAS_HELP_INTENT);
			showHelpOnFirstRun = extras.getBoolean(EXTRAS_SHOW_HELP_ON_FIRST_RUN, true);
			progressBarEnabled = extras.getBoolean(EXTRAS_SHOW_PROGRESSBAR, false);
			viewFinderMoveable = extras.getBoolean(EXTRAS_VIEWFINDER_MOVEABLE, true);
			showOcrResult = extras.getBoolean(EXTRAS_SHOW_OCR_RESULT, false);
		}

		if (helpIntent == null) {
			showHelpOnFirstRun = false;
		}

		SharedPreferences prefs = getSharedPreferences("AltaLin.prefs", Context.MODE_PRIVATE);

		helpShown = prefs.getBoolean(PREFS_HELP_SHOWN, false);

		fakeR = new FakeR(this);
	}

	public void onHelpButtonClicked() {
		startActivity(helpIntent);
	}

	@Override
	protected void onSetupViewFinder(AbstractViewFinder abstractViewFinder) {
		if (viewFinder != null) {
			final int stringId = recognizerSettings.areOnlyBarcodesEnabled() ? fakeR.getId("string", "AlignBarcode") : fakeR.getId("string", "AlignBill");
			viewFinder.displayMessageImmediately(getString(stringId));
			viewFinder.setDefaultTarget(2, false);

			// setup weighted progress bar
			float[] weights = { 40, 30, 20, 10 };
			ProgressModifier modifier = null;

			NativeLibraryInfo info = NativeRecognizerWrapper.getNativeLibraryInfo();
			if (info == null) {
				Log.w(this, "It seems that libAltaLin.so has not been loaded!");
				// libAltaLin.so is not loaded. Setup default progress bar:
				modifier = new ProgressModifier();
			} else if (recognizerSettings != null) {
				if ((info.isAusSlipEnabled() && recognizerSettings.shouldScanAustrianSlip())
						|| (info.isDeSlipEnabled() && recognizerSettings.shouldScanGermanSlip())) {
					// scanning Austrian or German slip, use weighted modification
					modifier = new WeightedProgressModifier(weights);
				} else {
					// set default progress
					modifier = new ProgressModifier();
				}
			} else {
				// we cannot detect which slip we are scanning, so let's for
				// safety change progress bar at some 'average' way
				if (info.isAusSlipEnabled() || info.isDeSlipEnabled()) {
					// Austrian or German slip possible, use weighted modification
					modifier = new WeightedProgressModifier(weights);
				} else {
					// set default progress
					modifier = new ProgressModifier();
				}
			}

			viewFinder.setProgressModifier(modifier);

			if (helpIntent != null) {
				viewFinder.showHelpButton();
			}

			viewFinder.showTorchButton();
		}
	}

	@Override
	protected boolean onShouldLoadNativeRecognizer() {
		if (helpIntent != null && showHelpOnFirstRun && !helpShown) {
			// we have to show help to user in this activity, do not yet load
			// native recognizer
			return false;
		}

		return true;
	}

	private void markHelpShown() {
		SharedPreferences prefs = getSharedPreferences("AltaLin.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREFS_HELP_SHOWN, true);
		if (edit.commit()) {
			Log.v(this, "Successfully written information that help activity has been shown!");
		} else {
			Log.e(this, "Unable to write information that help activity has been shown!");
		}
	}

	private Orientation determineOrientation() {
		final Orientation orientation;
		NativeLibraryInfo info = NativeRecognizerWrapper.getNativeLibraryInfo();
		if (info == null) {
			Log.w(this, "It seems that libAltaLin.so has not been loaded!");
			// libAltaLin.so has not been loaded. Setting orientation to
			// portrait:
			orientation = Orientation.ORIENTATION_PORTRAIT;
		} else if (recognizerSettings != null) {
			if ((info.isAusSlipEnabled() && recognizerSettings.shouldScanAustrianSlip()) || (info.isDeSlipEnabled() && recognizerSettings.shouldScanGermanSlip())
					|| (info.isHuSlipEnabled() && recognizerSettings.shouldScanHungarianSlip()) || (info.isSerbBillEnabled() && recognizerSettings.shouldScanSerbianBill())
					|| (info.isNlSlipEnabled() && recognizerSettings.shouldScanNetherlandsSlip()) || (info.isBeSlipEnabled() && recognizerSettings.shouldScanBelgianSlip())
					|| (info.isKosSlipEnabled() && recognizerSettings.shouldScanKosovoSlip()) || (info.isKosCode128Enabled() && recognizerSettings.shouldScanKosovoCode128())
					|| (info.isUKSlipEnabled() && recognizerSettings.shouldScanUkGiroSlip())) {
				orientation = Orientation.ORIENTATION_LANDSCAPE_RIGHT;
			} else {
				orientation = Orientation.ORIENTATION_PORTRAIT;
			}
		} else {
			// we cannot decide which slip we are scanning, so if any slip
			// type is enabled, use landscape
			if (info.isAusSlipEnabled() || info.isDeSlipEnabled() || info.isHuSlipEnabled() || info.isSerbBillEnabled()
					|| info.isBeSlipEnabled() || info.isNlSlipEnabled() || info.isKosCode128Enabled() || info.isKosSlipEnabled()
					|| info.isUKSlipEnabled()) {
				orientation = Orientation.ORIENTATION_LANDSCAPE_RIGHT;
			} else {
				orientation = Orientation.ORIENTATION_PORTRAIT;
			}
		}
		return orientation;
	}
}
