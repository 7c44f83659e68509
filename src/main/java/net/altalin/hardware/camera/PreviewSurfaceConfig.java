package net.altalin.hardware.camera;

import android.view.SurfaceHolder;

/**
 * PreviewSurfaceConfig encapsulates SurfaceHolder, as well as width and height of the preview surface
 */
public final class PreviewSurfaceConfig {
	private SurfaceHolder holder;
	private int width;
	private int height;

	public PreviewSurfaceConfig(final SurfaceHolder holder, final int width, final int height) {
		this.holder = holder;
		this.width = width;
		this.height = height;
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}

	public final boolean isValid() {
		if (holder == null || width <= 0 || height <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns SurfaceHolder of the preview surface.
	 * 
	 * @return SurfaceHolder of the preview surface
	 */
	public final SurfaceHolder getHolder() {
		return holder;
	}
}
