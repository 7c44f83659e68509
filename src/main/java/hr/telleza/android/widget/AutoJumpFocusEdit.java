package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * View koji predstavlja EditText koji nakon unosa max_length potrebnog broja
 * slova prebacuje na sljedeci view sa hijerarhije po potrebi
 * 
 * @category widget
 */
public class AutoJumpFocusEdit extends FontEditText {
    /**
     * -1 means no maxLength attribute was given, which never equals a text length, so focus never
     * jumps.
     */
    protected int maxLength = -1;
    boolean empty = false;
    KeyListener originalListener = null;
    
    private boolean selectAll = true;
    /**
     * Inicijalizira jump editor
     * 
     * @param ctx
     *            tekuci kontekst
     * @param attrs
     *            anotacije definirane u xml opisu sucelja
     */
    public AutoJumpFocusEdit(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        readAttributes(ctx, attrs);
    }

    /**
     * Inicijalizira jump editor
     * 
     * @param ctx
     *            tekuci kontekst
     * @param attrs
     *            anotacije definirane u xml opisu sucelja
     * @param defStyle
     *            tema
     */
    public AutoJumpFocusEdit(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        readAttributes(ctx, attrs);
    }

    /**
     * Vraca id sljedeceg viewa za fokusiranje. Prvo se pogleda desni view a ako
     * je -1 onda se uzima down view
     * 
     * @return id sljedeceg viewa ili -1
     */
    final int getNextFocusId(){
        // The right neighbour takes priority; the down neighbour is used only when no right id is
        // set (-1).
        return getNextFocusRightId() == -1 ? getNextFocusDownId() : getNextFocusRightId();
    }

    private void readAttributes(Context ctx, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray anotacije = ctx.obtainStyledAttributes(attrs,
                    new int[] { android.R.attr.maxLength });
            // getIndexCount is 0 when the attribute is absent, so the default stays in place.
            if(anotacije.getIndexCount()>0)
                maxLength = anotacije.getInt(0, -1);
            anotacije.recycle();

            // cita selectAllOnFocus i prosljeduje ga roditelju
            TypedArray propertiesAnotacije = ctx.obtainStyledAttributes(attrs,new int[]{ android.R.attr.selectAllOnFocus});
            if(propertiesAnotacije.getIndexCount()>0)
                this.selectAll = propertiesAnotacije.getBoolean(0, true);
            // Applies the read value to the parent, defaulting to true. The local flag also drives
            // onFocusChanged.
            super.setSelectAllOnFocus(selectAll);
            
            propertiesAnotacije.recycle();
        }

        Log.d("AUTO_JUMP_FOCUS_EDIT", "max length=" + maxLength);
        // The listener already on the view is saved first, then wrapped by jumpListener, so the
        // wrapper can fall back to it.
        originalListener = getKeyListener();
        super.setKeyListener(jumpListener);
    }

    /**
     * Vraca id prethodnog viewa za fokusiranje. Prvo se pogleda lijevi view a
     * ako je -1 onda se uzima up view
     * 
     * @return id prethodnog viewa ili -1
     */
    final int getPreviousFocusId() {
        return getNextFocusLeftId() == -1 ? getNextFocusUpId() : getNextFocusLeftId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.TextView#onFocusChanged(boolean, int,
     * android.graphics.Rect)
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(focused && !selectAll){
            // Without select-all, the caret is moved to the end on focus instead.
            setSelection(getText().length());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int,
     * int)
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        this.empty = text.length() == 0;
        // Jumps only when the length is exactly maxLength, so longer pasted text does not move
        // focus.
        if (this.maxLength == text.length()) {
            View root = getRootView();
            View aView = null;
            int nextId = this.getNextFocusId();
            if(nextId!=-1)
                aView = root.findViewById(nextId);
            if (aView != null) {
                aView.requestFocus();
            }
        }
    }

    /**
     * Field initialisers run after the super constructor but before readAttributes, so this is set
     * by the time readAttributes installs it.
     */
    private KeyListener jumpListener = new AutoJumpKeyListener(this);

    @Override
    public void setKeyListener(KeyListener keyListener) {
        super.setKeyListener(keyListener);
        // The new listener becomes the fallback, and the jump wrapper stays on top. Without this,
        // a caller's listener would replace the jump behaviour.
        originalListener = getKeyListener();
        super.setKeyListener(jumpListener);
    }

    @Override
    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.selectAll = selectAllOnFocus;
        super.setSelectAllOnFocus(selectAllOnFocus);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Keeps the empty flag correct after programmatic changes, not just typed ones.
        this.empty = getText().length() == 0;
        Log.e("AUTO_JUMP_FOCUS_EDIT", "setText empty=" + this.empty);
    }
}
