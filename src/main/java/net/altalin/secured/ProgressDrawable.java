package net.altalin.secured;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import net.altalin.geometry.Quadrilateral;

/**
 * Progress bar that fills the scanning frame from the left.
 */
final class ProgressDrawable {
    private final Drawable drawable;
    private float progress = 0f;
    private int alpha = 0;

    ProgressDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    int getAlpha() {
        return alpha;
    }

    void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }

    void reset() {
        progress = 0f;
    }

    /**
     * Draws the filled part of the bar inside the bounds of the frame.
     */
    void drawInFrame(Canvas canvas, Quadrilateral frame) {
        RectF bounds = frame.getBounds();
        drawable.setBounds((int) bounds.left, (int) bounds.top, (int) (bounds.left + bounds.width() * progress), (int) bounds.bottom);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }
}
