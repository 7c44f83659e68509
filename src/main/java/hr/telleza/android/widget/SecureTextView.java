/*
 * A text view that paints a SecureChars buffer itself instead of letting TextView render text.
 * setText gives TextView only the buffer's newlines, so the layout has one line for each buffer
 * line. onMeasure and onDraw then size and paint the buffer with the static measureWidth and
 * drawLines, which SecureEditText also calls.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import hr.telleza.android.utils.SecureChars;

public class SecureTextView extends FontTextView {

	protected SecureChars secureText = SecureChars.EMPTY;
    @SuppressWarnings("unused")
	private boolean hidden = true;
    Rect gravityBounds = new Rect();
    Rect lineBounds = new Rect();
    
    public SecureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecureTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * For EXACTLY, returns the spec size. Otherwise it returns the text width plus both paddings,
     * capped at the spec size for AT_MOST. For example, text of 120px with padding 8+8 gives 136
     * when UNSPECIFIED and 100 under AT_MOST 100.
     */
    static int measureWidth(SecureChars secureText, Paint paint, int widthMeasureSpec, int totalPaddingLeft, int totalPaddingRight) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // A null or wiped buffer measures as padding only.
            if (null != secureText && !secureText.isWiped()) {
                result = (int) paint.measureText(secureText, 0, secureText.length());
            }
            result += totalPaddingLeft + totalPaddingRight;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * For each layout line, finds the matching segment of the buffer by counting newlines, aligns
     * that segment inside the line's bounds using the view's gravity, and draws it at the line's
     * baseline. Segment copies are wiped after drawing; the whole buffer is drawn as it is and
     * left unwiped.
     */
    static void drawLines(TextView textView, Canvas canvas, SecureChars secureText, Rect lineBounds, Rect gravityBounds) {
        int linesCount = textView.getLineCount();

        Paint paint = textView.getPaint();

        for (int lineNumber = 0; lineNumber < linesCount; lineNumber++) {
            /* setup baseline to start drawing text */
            int baseline = textView.getLineBounds(lineNumber, lineBounds);

            SecureChars lineText = null;

            // With nothing to show, each layout line draws an empty string.
            if (null == secureText || secureText.isWiped()) {
                lineText = SecureChars.newEmpty();
            } else {
                char[] secureChars = secureText.getChars();

                int lineStart = 0;
                int currentLine = 0;

                for (int index = 0; index < secureChars.length; index++) {
                    char c = secureChars[index];
                    if (c == '\n') {
                        if (lineNumber == currentLine) {
                            // The end passed is the newline's index, so the line stops before it.
                            lineText = (SecureChars) secureText.subSequence(lineStart, index);
                            break;
                        }
                        lineStart = index + 1;
                        currentLine++;
                    }
                }
                // When no newline closed the wanted line, it is the tail after the last newline,
                // or the whole buffer if there was none. A lineNumber past the buffer's last line
                // also lands here and draws that tail.
                if (lineText == null) {
                    if (lineStart > 0) {
                        lineText = (SecureChars) secureText.subSequence(lineStart, secureChars.length);
                    } else {
                        lineText = secureText;
                    }
                }
            }

            // Positions a box as wide as the segment's text and one font spacing high inside
            // lineBounds, and its left edge becomes the x at which the text is drawn.
            Gravity.apply(textView.getGravity(), (int) paint.measureText(lineText, 0, lineText.length()),
                    (int) paint.getFontSpacing(), lineBounds, gravityBounds);

			canvas.drawText(lineText.getChars(), 0, lineText.length(), gravityBounds.left, baseline, paint);

            // This is an identity check, so only the segment copies get wiped and never the buffer
            // passed in.
            if (lineText != secureText) {
                // wipe the line copy
            	lineText.wipe();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(this, canvas, secureText, lineBounds, gravityBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // The height stays as TextView measured it from the newline placeholder, and only the
        // width follows the buffer.
        setMeasuredDimension(
        		measureWidth(secureText, getPaint(), widthMeasureSpec, getPaddingLeft(), getPaddingRight()), 
        		getMeasuredHeight()
        		);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        /* samo je bitno vidjeti nove redove */
    	StringBuilder newLinesBuilder = new StringBuilder(256);

        // A null or wiped buffer gives empty text. No newline is added when the buffer has none,
        // so "1234" gives "" and TextView's single default line.
        if (null != secureText && !secureText.isWiped()) {
            char[] secureChars = secureText.getChars();
            for(char c : secureChars) {
                if (c == '\n') {
                    newLinesBuilder.append(c);
                }
            }
        }

        super.setText(newLinesBuilder.toString(), BufferType.NORMAL);
    }
}
