/*
 * Builds the scanning screen's controls and overlays: it finds help, back, torch and status views
 * in the supplied root group by resource name, and wraps a frame overlay, plus an OCR result
 * overlay when OCR is enabled, into the view returned by getFixedView. The root group itself is
 * the rotatable view. Recognizer callbacks arrive through the overridden display and target
 * methods, which mostly forward to the frame overlay or the OCR overlay, while button clicks are
 * routed back to the owning ScanOcr activity. onSizeChanged rescales button and status margins to
 * 7% of the view size, and debug status text appears only after setRecognizerMode has run with a
 * non-zero mode.
 */
package net.altalin.secured;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.altalin.activity.ScanOcr;
import net.altalin.geometry.Point;
import net.altalin.hardware.orientation.Orientation;
import net.altalin.ocr.OcrResult;
import net.altalin.util.FakeR;
import net.altalin.util.Log;
import net.altalin.util.OrientationUtil;
import net.altalin.view.viewfinder.AbstractViewFinder;
import net.altalin.view.viewfinder.OcrOverlayView;

/**
 * View finder with help, back and torch buttons, a status text and an optional
 * overlay that displays OCR results.
 */
public final class OcrViewFinder extends AbstractViewFinder {

    private FrameOverlayView frameOverlay = null;

    private ViewGroup rootGroup;
    private Button helpButton = null, backButton = null;
    /**
     * Hidden in the constructor and only shown, with its click handler, by showTorchButton when
     * the camera reports torch support.
     */
    Button torchButton = null;
    /**
     * Tracks the torch state produced by the last successful toggle; it flips only when
     * setTorchEnabled reports success, so a failed request leaves the label and icon unchanged.
     */
    boolean torchOn = false;
    private TextView statusText = null;
    /**
     * Stays null until setRecognizerMode is called with a non-zero mode, so displayDebugStatus
     * does nothing before then.
     */
    TextView debugText = null;
    private FrameLayout fixedLayout = null;
    private Orientation initialOrientation = Orientation.ORIENTATION_UNKNOWN;
    ScanOcr scanActivity = null;
    private Resources resources = null;

    /**
     * Bound to the looper of the thread that constructs this object; displayDebugStatus posts its
     * text updates through it so they run on that thread.
     */
    private Handler mHandler = new Handler();

    FakeR fakeR = null;
    private OcrOverlayView ocrOverlay = null;

    public OcrViewFinder(ScanOcr scanActivity, ViewGroup rootGroup, Orientation initialOrientation, boolean animateFrameAppearance, boolean useOcr) {

        // Every view, string, drawable and color below is resolved through this object from a type
        // and name pair rather than from a generated constant.
        fakeR = new FakeR(scanActivity);
        this.scanActivity = scanActivity;
        this.resources = this.scanActivity.getResources();
        this.rootGroup = rootGroup;
        this.initialOrientation = initialOrientation;

        frameOverlay = new FrameOverlayView(this.scanActivity);
        frameOverlay.setViewFinder(this);
        frameOverlay.setAnimateFrame(animateFrameAppearance);

        helpButton = (Button) rootGroup.findViewById(fakeR.getId("id", "defaultHelpButton"));
        helpButton.setText(this.scanActivity.getString(fakeR.getId("string", "AltaLinHelp")));
        helpButton.setVisibility(View.GONE);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OcrViewFinder.this.scanActivity.onHelpButtonClicked();
            }
        });

        backButton = (Button) rootGroup.findViewById(fakeR.getId("id", "defaultBackButton"));
        backButton.setText(this.scanActivity.getString(fakeR.getId("string","altalinHome")));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OcrViewFinder.this.scanActivity.onBackButtonClicked();
            }
        });

        torchButton = (Button) rootGroup.findViewById(fakeR.getId("id", "defaultTorchButton"));
        torchButton.setVisibility(View.GONE);

        statusText = (TextView) rootGroup.findViewById(fakeR.getId("id", "defaultStatusTextView"));

        // Only with OCR do both overlays share one FrameLayout; without it fixedLayout stays null
        // and getFixedView returns the frame overlay alone.
        if(useOcr == true) {
            ocrOverlay = new OcrOverlayView(scanActivity);

            fixedLayout = new FrameLayout(scanActivity);
            fixedLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            fixedLayout.addView(frameOverlay);
            fixedLayout.addView(ocrOverlay);
        }
    }

    public void setProgressModifier(ProgressModifier modifier) {
        // Stored directly in the frame overlay's field; this class keeps no reference of its own.
        frameOverlay.mProgressModifier = modifier;
    }

    public void showHelpButton() {
        helpButton.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    public void showTorchButton() {
        // When the camera reports no torch support, the button stays hidden and gets no click
        // listener.
        if (isCameraTorchSupported()) {
            torchButton.setVisibility(View.VISIBLE);
            torchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the opposite of the current state; the log line runs before torchOn
                    // flips, so !torchOn there still names the requested state.
                    boolean success = setTorchEnabled(!torchOn);
                    Log.d(OcrViewFinder.this, "Setting torch to {}. Success: {}", !torchOn, success);
                    if (success) {
                        torchOn = !torchOn;
                        if (torchOn) {
                            torchButton.setText(fakeR.getId("string","altalinLightOn"));
                            torchButton.setCompoundDrawablesWithIntrinsicBounds(fakeR.getId("drawable", "lighton"), 0, 0, 0);
                        } else {
                            torchButton.setText(fakeR.getId("string","altalinLightOff"));
                            torchButton.setCompoundDrawablesWithIntrinsicBounds(fakeR.getId("drawable", "lightoff"), 0, 0, 0);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void displayAutofocusFailed() {
        frameOverlay.displayAutofocusFailed();
    }

    @Override
    public void displayMessageImmediately(final CharSequence message) {

        // Skips null messages and unchanged text, so repeated identical status calls do not reset
        // the TextView.
        if(statusText != null && message != null && !statusText.getText().equals(message)) {
            statusText.setText(message);
        }
    }

    @Override
    public void displayOcrResult(OcrResult ocrResult) {

        if(ocrOverlay != null) {
            ocrOverlay.showOcrResult(ocrResult);
        }
    }

    @Override
    public void displayDebugStatus(final CharSequence message) {
        if (debugText != null && mHandler != null) {
            // Posting instead of setting the text directly lets this be called from another
            // thread, and the equality check runs inside the posted task against the text present
            // at that moment.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(! debugText.getText().equals(message)) {
                        debugText.setText(message);
                    }
                }
            });
        }
    }

    @Override
    public View getFixedView() {
        return this.fixedLayout != null ? this.fixedLayout : frameOverlay;
    }

    @Override
    public View getRotatableView() {
        // The whole root group, buttons included, is what rotates, while the fixed view holds only
        // the overlays.
        return rootGroup;
    }

    @Override
    public boolean shouldAnimateRotation() {
        return true;
    }

    @Override
    public Orientation getInitialOrientation() {
        return initialOrientation;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        Log.d(this, "[onSizeChanged] Width:{}, Height:{}", w, h);
        // Margins are 7% of each dimension, truncated toward zero: for w=1080 and h=1920, marginV
        // is 134 and marginH is 75.
        int marginV = (int) (h * 0.07);
        int marginH = (int) (w * 0.07);

        int horizontalMargin = marginH;
        int verticalMargin = marginV;

        // in landscape the horizontal and vertical margins are swapped
        if(!OrientationUtil.isPortrait()) {

            horizontalMargin = marginV;
            verticalMargin = marginH;
        }

        FrameLayout.LayoutParams helpParams = (FrameLayout.LayoutParams) helpButton.getLayoutParams();
        // Layout params are reapplied only when they differ, since setLayoutParams requests a new
        // layout pass even if nothing changed.
        if (helpParams.rightMargin != horizontalMargin || helpParams.topMargin != verticalMargin) {

            helpParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            helpButton.setLayoutParams(helpParams);
        }

        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) backButton.getLayoutParams();
        if (backParams.leftMargin != horizontalMargin || backParams.topMargin != verticalMargin) {

            backParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            backButton.setLayoutParams(backParams);
        }

        FrameLayout.LayoutParams torchParams = (FrameLayout.LayoutParams) torchButton.getLayoutParams();
        if (torchParams.leftMargin != horizontalMargin || torchParams.topMargin != verticalMargin) {

            torchParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            torchButton.setLayoutParams(torchParams);
        }

        FrameLayout.LayoutParams statusParams = (FrameLayout.LayoutParams) statusText.getLayoutParams();
        // Only the bottom margin is compared; both branches write the vertical margins, so it
        // reflects the last update.
        if(statusParams.bottomMargin != verticalMargin) {
            // At or below API level 7 (ECLAIR_MR1) the status text gets no horizontal margin.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
                statusParams.setMargins(0, verticalMargin, 0, verticalMargin);
            } else {
                statusParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            }

            statusText.setLayoutParams(statusParams);
        }
    }

    @Override
    public void setDefaultTarget(int initialState, boolean isMirrored) {

        // The frame is refreshed before its state is set, and any OCR result is cleared so a reset
        // target shows no stale text.
        frameOverlay.updateFrame();
        frameOverlay.setFrameState(initialState, isMirrored);

        if(this.ocrOverlay != null) {
            ocrOverlay.clearOcrResult();
        }
    }

    @Override
    public void setNewTarget(Point upperLeft, Point upperRight, Point lowerRight, Point lowerLeft, int orientation, int currentState, boolean animate) {

        frameOverlay.setFramePoints(upperLeft, upperRight, lowerRight, lowerLeft, orientation);
        frameOverlay.setFrameState(currentState, animate);
    }

    @Override
    public void setRecognizerMode(int mode) {

        frameOverlay.setDisplayMode(mode);

        // Mode 0 adds no debug text; any other mode creates a styled TextView at the top centre of
        // the root group and stores it in debugText.
        if(mode != 0) {
            debugText = new TextView(scanActivity);
            debugText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            debugText.setBackgroundResource(fakeR.getId("drawable", "rounded_border"));
            debugText.setPadding(6, 6, 6, 6);
            debugText.setTextColor(resources.getColor(fakeR.getId("color", "statusForeground")));
            debugText.setTextSize(14);
            debugText.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            rootGroup.addView(debugText, params);
        }
    }

    @Override
    public boolean isAnimationInProgress() {
        return frameOverlay.isAnimationInProgress();
    }

    @Override
    public void showProgress(int progress) {
        frameOverlay.showProgress(progress);
    }

    @Override
    public void startProgressAnimation() {
        frameOverlay.startProgressAnimation();
    }

    @Override
    public void setPointSet(float[] pointSet, boolean isImageAvailable) {
        frameOverlay.setPointSet(pointSet, isImageAvailable);
    }
}
