package net.altalin.ocr;

/**
 * Text that the native recognizer read from the frame; handed to the view finder to show.
 */
public final class OcrResult {
}
