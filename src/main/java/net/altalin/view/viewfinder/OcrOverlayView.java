package net.altalin.view.viewfinder;

import android.content.Context;
import android.view.View;

import net.altalin.ocr.OcrResult;

/**
 * Layer over the camera preview that holds the last OCR result.
 */
public final class OcrOverlayView extends View {
	private OcrResult ocrResult = null;

	public OcrOverlayView(Context context) {
		super(context);
	}

	public void showOcrResult(OcrResult ocrResult) {
		this.ocrResult = ocrResult;
		invalidate();
	}

	public void clearOcrResult() {
		showOcrResult(null);
	}
}
