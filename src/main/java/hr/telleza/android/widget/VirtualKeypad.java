/*
 * An on-screen numeric keypad that inflates its button layout, gives each of its ten digit buttons
 * a digit (shuffled with SecureRandom by default) and tags every button with a KeyEvent key code.
 * All clicks go through one onClick, which gives haptic feedback and passes the tag to the
 * registered IndexListener. XML attributes set the action button's text, enabled state and
 * visibility, whether digits are shuffled, and a maxHeight. onMeasure enforces that maxHeight by
 * shrinking the height or, for exact heights, by adding the excess to the top margin.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import hr.telleza.android.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class VirtualKeypad extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = VirtualKeypad.class.getSimpleName();

	/* view cache */
	private IndexListener listener = null;
	/**
	 * Kept so that setActionEnabled can toggle the action button after setup.
	 */
	private Button actionButton = null;

	/* views state */
	private int maxHeight = -1;
	/**
	 * This is private and never changed in this class, so every click gives haptic feedback.
	 */
	private boolean hapticEnabled = true;

	/**
	 * Holds the smallest top margin that onMeasure has applied so far, where 0 means none has been
	 * applied yet.
	 */
	private int topMarginOffset = 0;

	public VirtualKeypad(Context context) {
		super(context);
		setupViews(context, null);
	}

	public VirtualKeypad(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context, attrs);
	}

	public VirtualKeypad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews(context, attrs);
	}

	/**
	 * Runs once from each constructor. With null attrs the defaults below apply: shuffled digits,
	 * a visible but disabled action button with no text, and no height limit.
	 */
	private void setupViews(Context context, AttributeSet attrs) {
		boolean randomizeDigits = true;
		String actionText = null;
		boolean defaultActionState = false;
		boolean showActionButton = true;
		
		// read attributes
		if (attrs != null) {
			// Each attribute falls back to the same default as its local variable when it is
			// absent.
			final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.VirtualKeypad);
			maxHeight = attributes.getDimensionPixelSize(R.styleable.VirtualKeypad_maxHeight, -1);
			showActionButton = attributes.getBoolean(R.styleable.VirtualKeypad_showActionButton, true);
			defaultActionState = attributes.getBoolean(R.styleable.VirtualKeypad_actionEnabled, false);
			actionText = attributes.getString(R.styleable.VirtualKeypad_actionText);
			randomizeDigits = attributes.getBoolean(R.styleable.VirtualKeypad_randomizeDigits, true);
			attributes.recycle();
		}

		// setup layout
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as the root, so the button ids looked up below are found among
		// its children.
		inflater.inflate(R.layout.virtual_keypad, this);

		List<Integer> availableDigits = new ArrayList<Integer>(10);
		for (int digit = 0; digit < 10; digit++) {
			availableDigits.add(digit);
		}

		// Shuffling only changes which button shows which digit, because the key code follows the
		// digit shown.
		if (randomizeDigits) {
			Random rgen = new SecureRandom();
			Collections.shuffle(availableDigits, rgen);
		}

		// digits[i] is the digit for the button with id keypad_key_i.
		int[] digits = new int[10];
		for (int ndx = 0; ndx < digits.length; ndx++) {
			digits[ndx] = availableDigits.get(ndx);
		}
		
		final int[] buttons = new int[] {
				R.id.keypad_key_0, R.id.keypad_key_1, R.id.keypad_key_2, R.id.keypad_key_3, R.id.keypad_key_4,
				R.id.keypad_key_5, R.id.keypad_key_6, R.id.keypad_key_7, R.id.keypad_key_8, R.id.keypad_key_9
		};

		for (int currentButton = 0; currentButton < 10; currentButton++) {
			final Button button = (Button) findViewById(buttons[currentButton]);

			int digit = digits[currentButton];

			button.setText(String.valueOf(digit));

			// each button sends the key code of the digit it shows
			int keyCode = 165;
			// Maps the shown digit to KEYCODE_0 through KEYCODE_9, and since every digit is 0 to
			// 9, each button gets one of these.
			switch (digit) { 
			case 0: keyCode = KeyEvent.KEYCODE_0; break;
			case 1: keyCode = KeyEvent.KEYCODE_1; break;
			case 2: keyCode = KeyEvent.KEYCODE_2; break;
			case 3: keyCode = KeyEvent.KEYCODE_3; break;
			case 4: keyCode = KeyEvent.KEYCODE_4; break;
			case 5: keyCode = KeyEvent.KEYCODE_5; break;
			case 6: keyCode = KeyEvent.KEYCODE_6; break;
			case 7: keyCode = KeyEvent.KEYCODE_7; break;
			case 8: keyCode = KeyEvent.KEYCODE_8; break;
			case 9: keyCode = KeyEvent.KEYCODE_9; break;
			}
			// onClick passes this tag to the listener, so a button showing 7 sends KEYCODE_7
			// wherever it sits.
			button.setTag(keyCode);

			button.setOnClickListener(this);
		}

		ImageButton backspaceButton = (ImageButton) findViewById(R.id.keypad_backspace);
		// Backspace and the action button send KEYCODE_DEL and KEYCODE_ENTER through the same tag
		// mechanism.
		backspaceButton.setTag(KeyEvent.KEYCODE_DEL);
		backspaceButton.setOnClickListener(this);

		actionButton = (Button) findViewById(R.id.keypad_action);
		actionButton.setTag(KeyEvent.KEYCODE_ENTER);
		actionButton.setOnClickListener(this);
		actionButton.setText(actionText);
		actionButton.setEnabled(defaultActionState);
		
		// INVISIBLE rather than GONE keeps the action button's space in the layout.
		actionButton.setVisibility(showActionButton ? VISIBLE : INVISIBLE);
	}

	public final void setKeypadListener(IndexListener listener) {
		this.listener = listener;
	}

	public final void setActionEnabled(boolean actionEnabled) {
		actionButton.setEnabled(actionEnabled);
	}

	@Override
	public void onClick(View clickedView) {
		if (hapticEnabled) {
			// FLAG_IGNORE_GLOBAL_SETTING gives feedback even when the system haptic setting is
			// off.
			clickedView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		if (listener != null) {
			// The cast relies on setupViews tagging every clickable child with an Integer. With no
			// listener set, a click only gives feedback.
			listener.onSelected((Integer) clickedView.getTag());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View firstChild = null;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// A negative maxHeight means no limit; it stays -1 when no maxHeight is given.
		if (maxHeight >= 0) {
			// Only a height above maxHeight is limited.
			if (heightSize > maxHeight) {
				// An exact height is kept and the excess goes into the top margin: heightSize 400,
				// maxHeight 300 and margin 10 give a margin of 110.
				if (heightMode == MeasureSpec.EXACTLY) {
					firstChild = getChildAt(0);

					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
					int diff = (heightSize - maxHeight);
					// The first limited pass sets the offset, and later passes keep the smaller of
					// the old and new values. The margin therefore stays at 110 instead of growing
					// to 210, 310 and so on each time the view is measured.
					if (topMarginOffset == 0) {
						topMarginOffset = params.topMargin + diff;
					}
					// uzmi manji topMargin, stari ili novi
					topMarginOffset = Math.min(topMarginOffset, params.topMargin + diff);
					params.topMargin = topMarginOffset;
				} else {
					// An AT_MOST or UNSPECIFIED spec becomes exactly maxHeight.
					heightMode = MeasureSpec.EXACTLY;
					heightSize = maxHeight;
				}
			}
		} // if (maxHeight >= 0)

		heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The first child is measured again at exactly maxHeight, so its content fits the limited
		// height and not the full exact height.
		if (firstChild != null) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
			measureChild(firstChild, widthMeasureSpec, heightMeasureSpec);
		}
	}
}
