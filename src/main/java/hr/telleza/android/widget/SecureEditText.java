/*
 * An edit field whose content lives in a SecureChars buffer rather than in the TextView text.
 * Native editing is turned off and keys go to a SecureKeyListener. setText ignores its argument
 * and gives TextView only the buffer's newlines, so the layout has the right number of lines.
 * onDraw and onMeasure hand the buffer to SecureTextView's static helpers to paint and size it,
 * and a long click copies the buffer's text to the clipboard.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import hr.telleza.android.utils.SecureChars;
import hr.telleza.android.widget.input.SecureKeyListener;

import java.lang.reflect.Method;

public class SecureEditText extends FontEditText implements View.OnLongClickListener {

    /**
     * Starts as the shared EMPTY instance; length(), drawing, measuring, copying and setText all
     * read this field.
     */
    protected SecureChars secureText = SecureChars.EMPTY;
    @SuppressWarnings("unused")
    private boolean hidden = true;
    Rect gravityBounds = new Rect();
    Rect lineBounds = new Rect();

    public SecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public SecureEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    private void configure() {
        // Input type TYPE_NULL turns off the platform's own editing; keys reach secureText through
        // SecureKeyListener.
        setInputType(InputType.TYPE_NULL); // disable native text editing
        setKeyListener(new SecureKeyListener()); // attach own KeyListener to process digits to the secureText buffer
        setOnFocusChangeListener(new SecureEditFocusListener(this));
        setOnLongClickListener(this);
    }
    
    /**
     * Uses reflection on whatever object getSystemService returned. If it has setPrimaryClip, the
     * text is wrapped in a plain-text ClipData with a null label; otherwise its
     * setText(CharSequence) is called. Any reflection failure returns false instead of throwing.
     */
    private boolean copyToClipboard(Object manager) {
        try {
            for (Method method : manager.getClass().getMethods()) {
                if ("setPrimaryClip".equals(method.getName())) {
                    Class<?> clazz = Class.forName("android.content.ClipData");
                    Object clipData = clazz.getMethod("newPlainText", CharSequence.class, CharSequence.class).invoke(null, null, new String(secureText.getChars()));
                    manager.getClass().getMethod("setPrimaryClip", clazz).invoke(manager, clipData);
                    return true;
                }
            }
            /*
             * clip manager nema naredbu setPrimaryClip
             */
            manager.getClass().getMethod("setText", CharSequence.class).invoke(manager, new String(secureText.getChars()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int length() {
        // Is 0 when the buffer is null or wiped, whatever placeholder text the widget holds.
        return (null == secureText || secureText.isWiped()) ? 0 : secureText.length();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // super.onDraw paints the placeholder, which holds only newlines, and then the buffer's
        // characters are drawn line by line on top of it.
        SecureTextView.drawLines(this, canvas, secureText, lineBounds, gravityBounds);
    }

    @Override
    public boolean onLongClick(View v) {
        boolean hasCopied = false;

        Context context = getContext();

        // An empty buffer copies nothing and returns false, which leaves the long click unhandled.
        if (secureText.length() > 0) {
            Object manager = context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (copyToClipboard(manager)) {
                // The toast reuses the platform's own "copy" string.
                String copiedString = context.getString(android.R.string.copy);
                Toast
                        .makeText(context, copiedString, Toast.LENGTH_SHORT)
                        .show();
                hasCopied = true;
            }
        }
        return hasCopied;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height stays as measured from the placeholder lines, and the width is recomputed
        // from the buffer's text width plus padding.
        setMeasuredDimension(SecureTextView.measureWidth(secureText, getPaint(), widthMeasureSpec, getPaddingLeft(),
                getPaddingRight()), getMeasuredHeight());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        /* samo prekopiraj nove redove */
        StringBuilder newLinesBuilder = new StringBuilder(256);

        // The text argument is ignored and only the buffer's newlines are copied: "12\n34" gives
        // "\n", which yields two layout lines. A non-wiped buffer with no newlines, including an
        // empty one, gets a single "\n". A null or wiped buffer gives "".
        if (null != secureText && !secureText.isWiped()) {
            char[] secureChars = secureText.getChars();
            for (char c : secureChars) {
                if (c == '\n') {
                    newLinesBuilder.append(c);
                }
            }
            if (0 == newLinesBuilder.length()) {
                newLinesBuilder.append('\n'); // prevent collapsing into one line
            }
        }

        super.setText(newLinesBuilder.toString(), BufferType.NORMAL);
    }
}
