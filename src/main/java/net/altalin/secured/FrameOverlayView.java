/*
 * Draws a scanning frame over a camera view and animates it between positions and colours, along
 * with a fading progress indicator. onDraw derives a centred default rectangle covering 89% of
 * each view dimension. It builds currentFrame from that rectangle on the first draw, or whenever
 * an idle default frame no longer fits. Callers set targetFrame through updateFrame,
 * setFramePoints or setFrameState, and a posted frame animator moves currentFrame toward it while
 * fading the progress drawable from startAlpha to endAlpha. A separate progress animator, paced by
 * the ProgressModifier steps, fills the progress drawable, and onAnimationUpdate routes ticks from
 * both animators and invalidates the view.
 */
package net.altalin.secured;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import net.altalin.geometry.Point;
import net.altalin.geometry.PointSet;
import net.altalin.geometry.Quadrilateral;
import net.altalin.geometry.QuadrilateralEvaluator;
import net.altalin.nineoldandroids.animation.IntEvaluator;
import net.altalin.nineoldandroids.animation.ValueAnimator;
import net.altalin.util.FakeR;
import net.altalin.util.Log;
import net.altalin.view.viewfinder.AbstractViewFinder;

public final class FrameOverlayView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Static, so each construction overwrites it for every instance; the constructor derives it
     * from screen density.
     */
    private static int strokeWidth = 3;
    private static int borderSize = 15;

    private int viewWidth = -1;
    private int viewHeight = -1;

    private int sourceWidth = -1;
    private int sourceHeight = -1;

    private int frameTop = -1;
    private int frameLeft = -1;
    private int frameRight = -1;
    private int frameBottom = -1;

    /**
     * Selects the frame animation length: mode 2 gives 250 ms, any other value 500 ms.
     */
    int displayMode = 0;

    private Paint framePaint, highlightPaint;
    Quadrilateral currentFrame = null, targetFrame = null;

    ProgressDrawable progressDrawable = null;

    /**
     * Built by setPointSet in view coordinates and drawn only while non-null.
     */
    private PointSet pointSet = null;
    private Resources resources = null;

    ValueAnimator frameAnimator = null, progressAnimator = null;

    /**
     * Paces the progress steps: showProgress uses its step count and mapped progress, and
     * startProgressAnimation restarts only when advanceStep returns true.
     */
    ProgressModifier mProgressModifier = new ProgressModifier();
    private IntEvaluator intEvaluator = new IntEvaluator();
    /**
     * Progress drawable alpha at the start and end of the next frame animation, interpolated in
     * onAnimationUpdate.
     */
    private int startAlpha = 0, endAlpha = 0;
    private AbstractViewFinder viewFinder = null;

    /**
     * Created on the constructing thread, so every posted runnable runs on that thread's looper.
     */
    private final Handler mHandler = new Handler();

    private boolean useHighlightPaint = false;
    private boolean animateFrame = true;

    private FakeR resourceIds = null;

    /**
     * Constructs the frame overlay view using the given context.
     */
    public FrameOverlayView(Context context) {
        super(context, null);
        resourceIds = new FakeR(context);

        resources = getResources();

        progressDrawable = new ProgressDrawable(resources.getDrawable(resourceIds.getId("drawable", "progressbar")));

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Rounds density up to whole 50 dpi units: at 320 dpi, (320 + 49) / 50 = 7 px, and
        // borderSize becomes 14.
        strokeWidth = (context.getResources().getDisplayMetrics().densityDpi + 49) / 50;
        borderSize = 2 * strokeWidth;

        framePaint.setStrokeWidth(strokeWidth);

        framePaint.setStrokeCap(Paint.Cap.ROUND);
        // SRC mode replaces destination pixels with the stroke instead of blending over them.
        framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Copied after the stroke setup, so the highlight shares width, cap and transfer mode and
        // differs only in colour.
        highlightPaint = new Paint(framePaint);

        // Sets a static default shared by every Quadrilateral.
        Quadrilateral.defaultColor = resources.getColor(resourceIds.getId("color", "default_frame"));
        highlightPaint.setColor(resources.getColor(resourceIds.getId("color", "formDetect_frame")));
    }

    /**
     * Posting keeps animator creation on the handler thread; the previous animator is cancelled so
     * only one animator writes currentFrame through onAnimationUpdate.
     */
    private void startAnimation() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (frameAnimator != null) {
                    frameAnimator.cancel();
                }

                frameAnimator = ValueAnimator.ofObject(new QuadrilateralEvaluator(), currentFrame, targetFrame);
                if (displayMode == 2) {
                    frameAnimator.setDuration(250);
                } else {
                    frameAnimator.setDuration(500);
                }
                frameAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                frameAnimator.addUpdateListener(FrameOverlayView.this);
                frameAnimator.start();
            }
        });
    }

    public final void updateFrame() {
        // Carries the previous target's state over to the rebuilt default frame; stays zero when
        // no target exists yet.
        int state = 0;
        if (targetFrame != null) {
            state = targetFrame.getState();
        }

        targetFrame = new Quadrilateral(frameTop, frameBottom, frameLeft, frameRight);
        targetFrame.markAsDefault();
        targetFrame.setState(state);

        // Top and bottom are both -1 until onDraw runs, so no animation starts before the first
        // draw.
        if (frameTop != frameBottom) {
            startAnimation();
        }
        // must be set to null to indicate, that pointset is no longer usable
        pointSet = null;
    }

    public final void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Displays autofocus fail.
     */
    public final void displayAutofocusFailed() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                // updateFrame runs first so that setFrameState colours the fresh default-bounds
                // target. State 256 selects the autofocus-failure message, and the second posted
                // animation cancels the first when it runs.
                updateFrame();
                Log.e(this, "Autofocus fail!!!");
                setFrameState(256, false);
            }
        });
    }

    /**
     * @return true if frame animation is in progress
     */
    public final boolean isAnimationInProgress() {
        if (frameAnimator != null) {
            return frameAnimator.isRunning();
        }
        return false;
    }

    /**
     * Sets whether the view should animate the frame.
     *
     * @param animateFrame
     *            true if the view should animate the frame, false otherwise.
     */
    public final void setAnimateFrame(boolean animateFrame) {
        this.animateFrame = animateFrame;
    }

    /**
     * Sets the frame state of the view.
     *
     * @param state
     *            frame state.
     * @param recognitionSuccessful
     *            whether the progress drawable should stay visible after a recognition.
     */
    public final void setFrameState(int state, boolean recognitionSuccessful) {
        // States 1, 32 and 8 paint the target in the recognized colour; the progress drawable then
        // fades to fully opaque only when recognitionSuccessful is true, otherwise to transparent.
        if (state == 1 || state == 32 || state == 8) {
            targetFrame.setColor(resources.getColor(resourceIds.getId("color", "recognized_frame")));
            startAlpha = progressDrawable.getAlpha();
            if (recognitionSuccessful) {
                endAlpha = 255;
            } else {
                endAlpha = 0;
            }
            if (viewFinder != null) {
                viewFinder.displayMessage(resources.getString(resourceIds.getId("string", "Processing")));
            }
        } else if (state == 2) {
            targetFrame.setColor(resources.getColor(resourceIds.getId("color", "default_frame")));
            startAlpha = progressDrawable.getAlpha();
            endAlpha = 0;
            if (viewFinder != null) {
                viewFinder.displayMessage(viewFinder.isOnlyBarcode() ? resources.getString(resourceIds.getId("string", "AlignBarcode")) :
                        resources.getString(resourceIds.getId("string", "AlignBill")));
            }
        } else {
            // All other states use the default colour and fade the progress out; only 256, 4 and
            // 64 also show a message.
            targetFrame.setColor(resources.getColor(resourceIds.getId("color", "default_frame")));
            startAlpha = progressDrawable.getAlpha();
            endAlpha = 0;
            if (state == 256) {
                if (viewFinder != null) {
                    viewFinder.displayMessage(viewFinder.isOnlyBarcode() ? resources.getString(resourceIds.getId("string", "AutofocusFail")) :
                            resources.getString(resourceIds.getId("string", "AutofocusFail")));
                }
            } else if (state == 4) {
                if (viewFinder != null) {
                    viewFinder.displayMessage(resources.getString(resourceIds.getId("string", "CameraTooHigh")));
                }
            } else if (state == 64) {
                if (viewFinder != null) {
                    viewFinder.displayMessage(resources.getString(resourceIds.getId("string", "PartialSlipDetected")));
                }
            }
        }

        // Same guard as updateFrame: no animation before onDraw has set the bounds.
        if (frameTop != frameBottom) {
            startAnimation();
        }
    }

    /**
     * Sets the position of the points that should be used for recognition.
     *
     * @param topLeft
     *            top left point
     * @param topRight
     *            top right point
     * @param bottomRight
     *            bottom right point
     * @param bottomLeft
     *            bottom left point
     * @param state
     *            frame state
     */
    public final void setFramePoints(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft, int state) {
        // With animation disabled, the target copies the current frame, so a later frame animation
        // leaves the outline in place; the incoming state is not applied in that case.
        if (animateFrame) {
            targetFrame = Quadrilateral.fromPoints(topLeft, topRight, bottomRight, bottomLeft, viewWidth, viewHeight);
            targetFrame.setState(state);
        } else {
            targetFrame = currentFrame.copy();
        }
        // endAlpha keeps its previous value here, so the next frame animation fades toward
        // whatever the last state change chose. This method starts no animation itself.
        startAlpha = progressDrawable.getAlpha();
        pointSet = null;
    }

    /**
     * @param viewFinder
     *            Sets active viewfinder.
     */
    public final void setViewFinder(AbstractViewFinder viewFinder) {
        this.viewFinder = viewFinder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The frame animator drives both the outline and the progress fade: with startAlpha 0,
        // endAlpha 255 and fraction 0.5, the alpha is 127.
        if (animator == frameAnimator) {
            currentFrame = (Quadrilateral)animator.getAnimatedValue();
            int alpha = intEvaluator.evaluate(animator.getAnimatedFraction(), startAlpha, endAlpha);
            progressDrawable.setAlpha(alpha);
        } else if (animator == progressAnimator) {
            // The progress animator runs from 0 to 1, so its fraction is the drawable's fill.
            progressDrawable.setProgress(animator.getAnimatedFraction());
        }
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        boolean firstRun = false;
        // frameBottom starts at -1 and is assigned below, so this holds only until a draw with a
        // non-zero height.
        if (frameBottom <= 0) {
            firstRun = true;
        }

        // Canvas size fills in any dimension not yet supplied by onLayout.
        if (viewWidth == -1) {
            viewWidth = canvas.getWidth();
        }
        if (sourceWidth <= 0) {
            sourceWidth = canvas.getWidth();
        }
        if (sourceHeight <= 0) {
            sourceHeight = canvas.getHeight();
        }
        if (viewHeight == -1) {
            viewHeight = canvas.getHeight();
        }

        // Inset example: a 1000 x 2000 view gives w 890, h 1780, ml 55, mt 110, mr 945 and mb
        // 1890.
        double scale = 0.89;

        int w, h, ml, mt, mb, mr;
        
        w = (int)(viewWidth * scale);
        h = (int)(viewHeight * scale);
        
        mt = (viewHeight - h) / 2;
        ml = (viewWidth - w) / 2;
        mr = viewWidth - ml;
        mb = viewHeight - mt;
        
        frameTop = mt;
        frameLeft = ml;
        frameRight = mr;
        frameBottom = mb;

        // A new default frame replaces currentFrame on the first draw, or when an idle default
        // frame no longer fits the bounds, such as after a resize. The target is reset to a copy,
        // so no pending animation moves it away.
        boolean createNewFrame = false;
        if (firstRun) {
            createNewFrame = true;
        } else if (currentFrame.isDefault()) { //  do not adjust running animations
            if (!currentFrame.matchesBounds(frameTop, frameBottom, frameLeft, frameRight)) { // frame position differs from requested
                createNewFrame = true;
            }
        }
        if (createNewFrame) {
            currentFrame = new Quadrilateral(frameTop, frameBottom, frameLeft, frameRight);
            currentFrame.setColor(resources.getColor(resourceIds.getId("color", "default_frame")));
            currentFrame.markAsDefault();
            targetFrame = currentFrame.copy();
        }
        canvas.save();
        // Only the progress drawable is drawn in the scaled space; restoring first makes the
        // outline draw in view coordinates.
        canvas.scale((float)viewWidth / (float)sourceWidth, (float)viewHeight / (float)sourceHeight);
        progressDrawable.drawInFrame(canvas, currentFrame);
        canvas.restore();
        currentFrame.draw(canvas, framePaint);

        if (pointSet != null) {
            // Lines take the target's colour, and the highlight paint is used only when
            // setPointSet asked for it.
            framePaint.setColor(targetFrame.getColor());

            pointSet.draw(canvas, framePaint, useHighlightPaint ? highlightPaint : framePaint, borderSize);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Stores the laid-out size that onDraw uses for the frame bounds.
        viewWidth = getWidth();
        viewHeight = getHeight();
        Log.v(this, "Viewfinder layouting to size: {}x{}", viewWidth, viewHeight);
    }

    /**
     * Sets the required state of the progress animation. Animation will animate scanner's progress from currently visible state to
     * currentProgress state.
     *
     * @param currentProgress
     *            progress to animate to
     */
    public final void showProgress(final int currentProgress) {
        // Progress is only reshaped while a step animation exists, and a zero value is ignored.
        if (progressAnimator != null) {
            if (currentProgress != 0) {
                // generate real, non-jumping progress
                mHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        float modifiedProgress = mProgressModifier
                                .modifyProgress(currentProgress / 100f);

                        long currentDuration = progressAnimator.getDuration();
                        long currentPlayTime = progressAnimator.getCurrentPlayTime();

                        // Stretches the step duration so the animator ends about when the mapped
                        // progress predicts, kept between 1 s and 20 s per step. For example, if
                        // the modifier maps 50 to 0.5 with three steps and 2000 of 5000 ms have
                        // played, the duration becomes max(3000, 4000) = 4000 ms, and play resumes
                        // at 2000 / 5000 * 4000 = 1600 ms, the same 40%.
                        if (currentPlayTime != 0) {
                            long modifiedDuration = Math.max(
                                    1000L * mProgressModifier.getStepCount(),
                                    (long) (currentPlayTime / modifiedProgress + 0.5f));
                            // make sure the duration is never longer than 20 seconds per step
                            modifiedDuration = Math.min(20L * 1000
                                    * mProgressModifier.getStepCount(),
                                    modifiedDuration);

                            progressAnimator = ValueAnimator.ofFloat(
                                    0f, 1f);
                            progressAnimator
                                    .setInterpolator(new LinearInterpolator());
                            progressAnimator.setDuration(modifiedDuration);
                            progressAnimator.addUpdateListener(FrameOverlayView.this);
                            progressAnimator.start();

                            // continue from the same fraction the previous animation had reached
                            progressAnimator.setCurrentPlayTime((long) ((currentPlayTime
                                    / (float) currentDuration) * modifiedDuration));
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the state of the progress animation to the next state.
     */
    public final void startProgressAnimation() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                // A new 5 s linear animation starts only when advanceStep returns true; otherwise
                // the running one continues.
                if (mProgressModifier.advanceStep()) {
                    progressDrawable.reset();
                    if (progressAnimator != null) {
                        progressAnimator.cancel();
                    }

                    progressAnimator = ValueAnimator.ofFloat(0f, 1f);
                    progressAnimator
                            .setInterpolator(new LinearInterpolator());
                    progressAnimator.setDuration(5000);
                    progressAnimator.addUpdateListener(FrameOverlayView.this);
                    progressAnimator.start();
                }
            }
        });
    }

    /**
     * Sets list of point pairs that form lines which will be drawn instead of center aiming point. This is used in document UI.
     *
     * @param points
     *            Set of points that form the final on-screen document UI.
     * @param highlight
     *            highlight
     */
    public final void setPointSet(float[] points, boolean highlight) {
        // Points are paired with the current view size, which is still -1 before layout or the
        // first draw; the progress drawable fades out on the next frame animation.
        pointSet = new PointSet(points, viewWidth, viewHeight);
        useHighlightPaint = highlight;
        startAlpha = progressDrawable.getAlpha();
        endAlpha = 0;
    }
}
