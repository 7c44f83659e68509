package net.altalin.view.viewfinder;

import android.content.Context;
import android.view.View;

import net.altalin.ocr.OcrResult;

/**
 * Fixed view of the OCR line skin that holds the last OCR result.
 */
public final class OcrResultView extends View {
	private OcrResult ocrResult = null;

	public OcrResultView(Context context) {
		super(context);
	}

	public void setOcrResult(OcrResult ocrResult) {
		this.ocrResult = ocrResult;
		invalidate();
	}
}
