package net.altalin.secured;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera's preview size for a screen size: the largest size if high resolution is
 * wanted, otherwise the size nearest to the screen's pixel count.
 */
public final class PreviewSizeSelector {
    private final List<Camera.Size> sizes;
    private final boolean highRes;

    PreviewSizeSelector(List<Camera.Size> sizes, boolean highRes) {
        this.sizes = sizes;
        this.highRes = highRes;
    }

    public Camera.Size selectPreviewSize(int width, int height) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null || (highRes ? size.width * size.height > best.width * best.height
                    : Math.abs(size.width * size.height - width * height) < Math.abs(best.width * best.height - width * height))) {
                best = size;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return highRes ? "largest preview size" : "preview size nearest to the screen";
    }
}
