/*
 * A custom view that draws a rectangular target frame plus two full-width lines along its top and
 * bottom edges, and animates the frame between states. onLayout records the view size, and onDraw
 * derives a centred frame 97% as wide and 70% as high, rebuilding the default currentFrame on
 * first draw or when the bounds change. resetTarget and setStatusColor change targetFrame and call
 * startAnimation. That posts a 500 ms ValueAnimator interpolating from currentFrame to
 * targetFrame; each update replaces currentFrame and invalidates the view so onDraw paints the new
 * shape.
 */
package net.altalin.view.viewfinder.ocrLineSkin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import net.altalin.geometry.Quadrilateral;
import net.altalin.geometry.QuadrilateralEvaluator;
import net.altalin.nineoldandroids.animation.ValueAnimator;
import net.altalin.util.FakeR;
import net.altalin.util.Log;

public class OcrLineViewfinder
  extends View
  implements ValueAnimator.AnimatorUpdateListener
{
  /**
   * Static, so the value computed by the most recent constructor is shared by every instance.
   */
  private static int strokeWidth = 3;
  /**
   * This field and the seven below hold -1 until the first layout or draw; top equalling bottom
   * marks bounds that are not yet computed.
   */
  private int width = -1;
  private int height = -1;
  private int canvasWidth = -1;
  private int canvasHeight = -1;
  private int top = -1;
  private int left = -1;
  private int right = -1;
  private int bottom = -1;
  Quadrilateral currentFrame = null;
  /**
   * Null until the first onDraw, so calling setStatusColor before then throws; captureTargetFrame
   * likewise needs currentFrame.
   */
  Quadrilateral targetFrame = null;
  ValueAnimator animator = null;
  private final Handler mHandler = new Handler();
  private Paint detectPaint;
  private FakeR resourceIds = null;
  private Resources resources = null;
  private Paint paint;
  
  public OcrLineViewfinder(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.resourceIds = new FakeR(context);
    this.resources = getResources();
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Rounds dpi/50 up, e.g. 160 dpi gives (49+160)/50 = 4 and 320 dpi gives 369/50 = 7.
    strokeWidth = (49 + context.getResources().getDisplayMetrics().densityDpi) / 50;
    this.paint.setStrokeWidth(strokeWidth);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
    this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    this.detectPaint = new Paint(this.paint);
    // colour used by frames that have not been given one explicitly
    Quadrilateral.defaultColor = this.resources.getColor(this.resourceIds.getId("color", "default_frame"));
    this.detectPaint.setColor(this.resources.getColor(this.resourceIds.getId("color", "formDetect_frame")));
  }
  
  /**
   * Runs on the handler's thread and cancels any earlier animator, so only one animator drives
   * currentFrame; it starts from the current, possibly half-interpolated, frame.
   */
  private void startAnimation()
  {
    this.mHandler.post(new Runnable()
    {
      public final void run()
      {
        if (OcrLineViewfinder.this.animator != null) {
          OcrLineViewfinder.this.animator.cancel();
        }
        OcrLineViewfinder.this.animator = ValueAnimator.ofObject(new QuadrilateralEvaluator(), OcrLineViewfinder.this.currentFrame, OcrLineViewfinder.this.targetFrame);
        OcrLineViewfinder.this.animator.setDuration(500L);
        OcrLineViewfinder.this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        OcrLineViewfinder.this.animator.addUpdateListener(OcrLineViewfinder.this);
        OcrLineViewfinder.this.animator.start();
      }
    });
  }
  
  public final void captureTargetFrame()
  {
    this.targetFrame = this.currentFrame.copy();
  }
  
  /**
   * Keeps the previous target's state, or 0 when there was none, and animates only once onDraw has
   * computed real bounds.
   */
  public final void resetTarget()
  {
    int state;
    if (this.targetFrame != null) {
      state = this.targetFrame.getState();
    } else {
      state = 0;
    }
    this.targetFrame = new Quadrilateral(this.top, this.bottom, this.left, this.right);
    this.targetFrame.markAsDefault();
    this.targetFrame.setState(state);
    if (this.top != this.bottom) {
      startAnimation();
    }
  }
  
  public final boolean isAnimationInProgress()
  {
    if (this.animator != null) {
      return this.animator.isRunning();
    }
    return false;
  }
  
  public final void setStatusColor(int status)
  {
    // Statuses 1, 8 and 32 use the recognized_frame colour; every other status uses default_frame.
    if ((status == 1) || (status == 8) || (status == 32)) {
      this.targetFrame.setColor(this.resources.getColor(this.resourceIds.getId("color", "recognized_frame")));
    } else {
      this.targetFrame.setColor(this.resources.getColor(this.resourceIds.getId("color", "default_frame")));
    }
    if (this.top != this.bottom) {
      startAnimation();
    }
  }
  
  public void onAnimationUpdate(ValueAnimator animation)
  {
    // Updates from an animator other than the current one do not change the frame but still
    // trigger a redraw.
    if (animation == this.animator) {
      this.currentFrame = ((Quadrilateral)animation.getAnimatedValue());
    }
    invalidate();
  }
  
  protected void onDraw(Canvas canvas)
  {
    // frame bounds have not been computed yet on the first draw
    // On the first draw bottom is still -1, and the current frame is built from scratch.
    boolean firstDraw = this.bottom <= 0;
    // Sizes from onLayout take priority; the canvas size is used only if layout has not happened
    // yet.
    if (this.width == -1) {
      this.width = canvas.getWidth();
    }
    if (this.canvasWidth <= 0) {
      this.canvasWidth = canvas.getWidth();
    }
    if (this.canvasHeight <= 0) {
      this.canvasHeight = canvas.getHeight();
    }
    if (this.height == -1) {
      this.height = canvas.getHeight();
    }
    // Example: a 1000x600 view gives a 970x420 frame with top 90, left 15, right 985 and bottom
    // 510.
    int frameWidth = (int)(this.width * 0.97D);
    int frameHeight = (int)(this.height * 0.7D);
    this.top = ((this.height - frameHeight) / 2);
    this.left = ((this.width - frameWidth) / 2);
    this.right = (this.width - this.left);
    this.bottom = (this.height - this.top);
    if (firstDraw)
    {
      this.currentFrame = new Quadrilateral(this.top, this.bottom, this.left, this.right);
      this.currentFrame.setColor(this.resources.getColor(this.resourceIds.getId("color", "default_frame")));
      this.currentFrame.markAsDefault();
      this.targetFrame = this.currentFrame.copy();
    }
    else if ((this.currentFrame.isDefault()) && (!this.currentFrame.matchesBounds(this.top, this.bottom, this.left, this.right)))
    {
      this.currentFrame = new Quadrilateral(this.top, this.bottom, this.left, this.right);
      this.currentFrame.setColor(this.resources.getColor(this.resourceIds.getId("color", "default_frame")));
      this.currentFrame.markAsDefault();
      this.targetFrame = this.currentFrame.copy();
    }
    this.currentFrame.draw(canvas, this.paint);
    // The lines are inset by half a stroke (integer division, so 7 gives 3) so the whole stroke
    // stays on the canvas.
    canvas.drawLine(0.0F, strokeWidth / 2, this.width, strokeWidth / 2, this.paint);
    canvas.drawLine(0.0F, this.height - strokeWidth / 2, this.width, this.height - strokeWidth / 2, this.paint);
  }
  
  /**
   * Only records the size; the frame bounds are recomputed on the next onDraw.
   */
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    this.width = (r - l);
    this.height = (b - t);
    Log.i(this, "NlViewfinder layouting to size: {}x{}", this.width, this.height);
  }
}
