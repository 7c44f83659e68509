/*
 * Paints the digits of the view's text as a Code 128 barcode instead of the text, since onDraw
 * never calls super. onDraw keeps only the digits, pads them to an even count, turns each pair
 * into one symbol value, appends a checksum symbol and wraps the result in start and stop
 * characters. Symbols are carried as chars offset by encodeChar and mapped back to values 0 to 106
 * in onDraw, which expands each into an eleven-module pattern of b (bar) and w (space) and paints
 * one rectangle per b. Colours come from styled attributes read at construction.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import hr.telleza.android.R;

/**
 * Simple TextView class that displays the text as a barcode data. When setting
 * the value of the text, digits will be parsed and used as input for the
 * barcode generator. Other characters will be ignored.
 * 
 * @category widget
 * @replaces android.widget.TextView
 */
public class BarCode128C extends TextView {

    /**
     * One Paint is reused across draws; onDraw switches its colour between background and bars.
     */
    private Paint paint = new Paint();

	/**
	 * Opaque black unless the barColor attribute overrides it.
	 */
	private int barColor = 0xff000000;

	/**
	 * Fully transparent unless the spaceColor attribute overrides it; it only fills the rectangle
	 * behind the bars, not the whole view.
	 */
	private int backgroundColor = 0x0;

	public BarCode128C(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The style attribute barCode128CStyle is the default lookup when inflated without an
		// explicit style.
		readAttributes(attrs, R.attr.barCode128CStyle);
	}

	public BarCode128C(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs, defStyle);
	}

	/**
	 * helper for this class
	 * 
	 * @param c
	 *            the symbol index
	 * @return symbol
	 */
	private static String encodeChar(int c) {
		// Values 0 to 94 become chars 32 to 126, and 95 to 106 become chars 227 to 238; onDraw
		// reverses exactly these two ranges, e.g. 12 becomes char 44 and 105 becomes char 237.
		if (c <= 94 & 0 <= c) {
			// Zeichen Nr. 32 aus Code 128
			c += 32;
		} else if (c <= 106 & 95 <= c) {
			// Zeichen Nr. 100 aus Code 128
			c += 32 + 100;
		} else {
			/*
			 * Zeichen Nr. 0 aus Code 128 -> sollte eigentlich nicht auftreten
			 */
			c = -1;
		}
		StringBuffer tmp = new StringBuffer(1);
		tmp.append((char) c);
		return tmp.toString();
	}

	/**
	 * 
	 * Algorythm for checksum
	 *
	 * @param source
	 *            input data
	 * @return computed cheksum
	 */
	private static String computeChecksum(String source) {
		// wert is the position weight, starting at 1 for the first digit pair.
		int i, wert = 1;
		// The sum starts at 105, the value startChar decodes to, because the start symbol counts
		// once with weight 1.
		int check = 105;

		for (i = 0; i < source.length(); i += 2) {
			// source must have an even length of digits only, which onDraw guarantees; an odd
			// length would make substring overrun the end.
			check += wert * Integer.parseInt(source.substring(i, i + 2), 10);
			wert++;
		}
		// Example: "1234" gives 105 + 1*12 + 2*34 = 185, and 185 % 103 = 82, encoded as char 114;
		// empty input gives 105 % 103 = 2.
		return encodeChar(check % 103);
	}
	
	private void readAttributes(AttributeSet attrs, int defStyle) {
		// In the layout editor no styled attributes are read, so the default colours apply there.
		if(!this.isInEditMode()) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BarCode128C, defStyle, 0);
			this.backgroundColor = a.getColor(R.styleable.BarCode128C_spaceColor, this.backgroundColor);
			this.barColor = a.getColor(R.styleable.BarCode128C_barColor, this.barColor);
			a.recycle();
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.TextView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		String pStrText = this.getText().toString();
		String source = "";
		String checksum;
		String dest = "";
		StringBuffer bars = new StringBuffer();
		String aCode = "";

		// Every non-digit character is dropped, so "12-34" draws the same as "1234".
		for (int c = 0, cmaxi = pStrText.length(); c < cmaxi; c++) {
			if (pStrText.charAt(c) >= '0' && pStrText.charAt(c) <= '9') {
				source += pStrText.substring(c, c + 1);
			}
		}
		// The digits are cut to 253 before padding, so at most 254 digits, 127 pairs, are encoded.
		if (source.length() > 253) {
			source = source.substring(0, 253); // 253 ist die max Länge des Barcodes
		}
		// An odd digit count gets a leading zero, so "123" is encoded as the pairs 01 and 23.
		if (source.length() % 2 == 1) { // 2 Zeichen Kodieren!!
			source = "0" + source; // prepend padding digit
		}

		checksum = computeChecksum(source);

		// Each pair of digits becomes one symbol value 0 to 99, e.g. "1234" gives 12 and 34.
		for (int ipos = 0; ipos < source.length(); ipos += 2) {
			dest += encodeChar(Integer.parseInt(source.substring(ipos, ipos + 2), 10));
		}

		dest += checksum;
		// startChar and stopChar decode to 105 and 106, so "1234" becomes the five symbols 105,
		// 12, 34, 82, 106.
		dest = startChar + dest + stopChar;

		// Code in Balkencode umsetzen
		for (int ipos = 0; ipos < dest.length(); ipos++) {
			int pos = dest.substring(ipos, ipos + 1).charAt(0);
			// These two ranges undo encodeChar: 32..126 subtract 32, and 227..238 subtract 132,
			// giving values 0 to 106.
			if (pos <= 126 && pos >= 32) {
				// Zeichen Nr. 32 aus Code 128
				pos -= 32;
			} else if (pos <= 238 && pos >= 227) {
				// Zeichen Nr. 100 aus Code 128
				pos -= 32;
				pos -= 100;
			} else {
				/*
				 * Zeichen Nr. 0 aus Code 128 -> sollte eigentlich nicht auftreten
				 */
				pos = -1;
			}
			// Each case picks the eleven-module pattern for one symbol value; b marks a dark
			// module and w a light one.
			switch (pos) {
			case 0:
				aCode = "bbwbbwwbbww";
				break;
			case 1:
				aCode = "bbwwbbwbbww";
				break;
			case 2:
				aCode = "bbwwbbwwbbw";
				break;
			case 3:
				aCode = "bwwbwwbbwww";
				break;
			case 4:
				aCode = "bwwbwwwbbww";
				break;
			case 5:
				aCode = "bwwwbwwbbww";
				break;
			case 6:
				aCode = "bwwbbwwbwww";
				break;
			case 7:
				aCode = "bwwbbwwwbww";
				break;
			case 8:
				aCode = "bwwwbbwwbww";
				break;
			case 9:
				aCode = "bbwwbwwbwww";
				break;
			case 10:
				aCode = "bbwwbwwwbww";
				break;
			case 11:
				aCode = "bbwwwbwwbww";
				break;
			case 12:
				aCode = "bwbbwwbbbww";
				break;
			case 13:
				aCode = "bwwbbwbbbww";
				break;
			case 14:
				aCode = "bwwbbwwbbbw";
				break;
			case 15:
				aCode = "bwbbbwwbbww";
				break;
			case 16:
				aCode = "bwwbbbwbbww";
				break;
			case 17:
				aCode = "bwwbbbwwbbw";
				break;
			case 18:
				aCode = "bbwwbbbwwbw";
				break;
			case 19:
				aCode = "bbwwbwbbbww";
				break;
			case 20:
				aCode = "bbwwbwwbbbw";
				break;
			case 21:
				aCode = "bbwbbbwwbww";
				break;
			case 22:
				aCode = "bbwwbbbwbww";
				break;
			case 23:
				aCode = "bbbwbbwbbbw";
				break;
			case 24:
				aCode = "bbbwbwwbbww";
				break;
			case 25:
				aCode = "bbbwwbwbbww";
				break;
			case 26:
				aCode = "bbbwwbwwbbw";
				break;
			case 27:
				aCode = "bbbwbbwwbww";
				break;
			case 28:
				aCode = "bbbwwbbwbww";
				break;
			case 29:
				aCode = "bbbwwbbwwbw";
				break;
			case 30:
				aCode = "bbwbbwbbwww";
				break;
			case 31:
				aCode = "bbwbbwwwbbw";
				break;
			case 32:
				aCode = "bbwwwbbwbbw";
				break;
			case 33:
				aCode = "bwbwwwbbwww";
				break;
			case 34:
				aCode = "bwwwbwbbwww";
				break;
			case 35:
				aCode = "bwwwbwwwbbw";
				break;
			case 36:
				aCode = "bwbbwwwbwww";
				break;
			case 37:
				aCode = "bwwwbbwbwww";
				break;
			case 38:
				aCode = "bwwwbbwwwbw";
				break;
			case 39:
				aCode = "bbwbwwwbwww";
				break;
			case 40:
				aCode = "bbwwwbwbwww";
				break;
			case 41:
				aCode = "bbwwwbwwwbw";
				break;
			case 42:
				aCode = "bwbbwbbbwww";
				break;
			case 43:
				aCode = "bwbbwwwbbbw";
				break;
			case 44:
				aCode = "bwwwbbwbbbw";
				break;
			case 45:
				aCode = "bwbbbwbbwww";
				break;
			case 46:
				aCode = "bwbbbwwwbbw";
				break;
			case 47:
				aCode = "bwwwbbbwbbw";
				break;
			case 48:
				aCode = "bbbwbbbwbbw";
				break;
			case 49:
				aCode = "bbwbwwwbbbw";
				break;
			case 50:
				aCode = "bbwwwbwbbbw";
				break;
			case 51:
				aCode = "bbwbbbwbwww";
				break;
			case 52:
				aCode = "bbwbbbwwwbw";
				break;
			case 53:
				aCode = "bbwbbbwbbbw";
				break;
			case 54:
				aCode = "bbbwbwbbwww";
				break;
			case 55:
				aCode = "bbbwbwwwbbw";
				break;
			case 56:
				aCode = "bbbwwwbwbbw";
				break;
			case 57:
				aCode = "bbbwbbwbwww";
				break;
			case 58:
				aCode = "bbbwbbwwwbw";
				break;
			case 59:
				aCode = "bbbwwwbbwbw";
				break;
			case 60:
				aCode = "bbbwbbbbwbw";
				break;
			case 61:
				aCode = "bbwwbwwwwbw";
				break;
			case 62:
				aCode = "bbbbwwwbwbw";
				break;
			case 63:
				aCode = "bwbwwbbwwww";
				break;
			case 64:
				aCode = "bwbwwwwbbww";
				break;
			case 65:
				aCode = "bwwbwbbwwww";
				break;
			case 66:
				aCode = "bwwbwwwwbbw";
				break;
			case 67:
				aCode = "bwwwwbwbbww";
				break;
			case 68:
				aCode = "bwwwwbwwbbw";
				break;
			case 69:
				aCode = "bwbbwwbwwww";
				break;
			case 70:
				aCode = "bwbbwwwwbww";
				break;
			case 71:
				aCode = "bwwbbwbwwww";
				break;
			case 72:
				aCode = "bwwbbwwwwbw";
				break;
			case 73:
				aCode = "bwwwwbbwbww";
				break;
			case 74:
				aCode = "bwwwwbbwwbw";
				break;
			case 75:
				aCode = "bbwwwwbwwbw";
				break;
			case 76:
				aCode = "bbwwbwbwwww";
				break;
			case 77:
				aCode = "bbbbwbbbwbw";
				break;
			case 78:
				aCode = "bbwwwwbwbww";
				break;
			case 79:
				aCode = "bwwwbbbbwbw";
				break;
			case 80:
				aCode = "bwbwwbbbbww";
				break;
			case 81:
				aCode = "bwwbwbbbbww";
				break;
			case 82:
				aCode = "bwwbwwbbbbw";
				break;
			case 83:
				aCode = "bwbbbbwwbww";
				break;
			case 84:
				aCode = "bwwbbbbwbww";
				break;
			case 85:
				aCode = "bwwbbbbwwbw";
				break;
			case 86:
				aCode = "bbbbwbwwbww";
				break;
			case 87:
				aCode = "bbbbwwbwbww";
				break;
			case 88:
				aCode = "bbbbwwbwwbw";
				break;
			case 89:
				aCode = "bbwbbwbbbbw";
				break;
			case 90:
				aCode = "bbwbbbbwbbw";
				break;
			case 91:
				aCode = "bbbbwbbwbbw";
				break;
			case 92:
				aCode = "bwbwbbbbwww";
				break;
			case 93:
				aCode = "bwbwwwbbbbw";
				break;
			case 94:
				aCode = "bwwwbwbbbbw";
				break;
			case 95:
				aCode = "bwbbbbwbwww";
				break;
			case 96:
				aCode = "bwbbbbwwwbw";
				break;
			case 97:
				aCode = "bbbbwbwbwww";
				break;
			case 98:
				aCode = "bbbbwbwwwbw";
				break;
			case 99:
				aCode = "bwbbbwbbbbw";
				break;
			case 100:
				aCode = "bwbbbbwbbbw";
				break;
			case 101:
				aCode = "bbbwbwbbbbw";
				break;
			case 102:
				aCode = "bbbbwbwbbbw";
				break;
			case 103:
				aCode = "bbwbwwwwbww";
				break;
			case 104:
				aCode = "bbwbwwbwwww";
				break;
			case 105:
				aCode = "bbwbwwbbbww";
				break;
			case 106:
				aCode = "bbwwwbbbwbw";
				// Only the stop symbol gets two extra dark modules, so its pattern is 13 modules
				// long instead of 11.
				aCode += "bb";
				break;
			default:
				break;
			}
			bars.append(aCode);
		}
		dest = bars.toString();
		// Zeichen erstellen
		int w = this.getWidth();
		// Module width leaves room for 16 extra modules; e.g. "1234" yields 4*11 + 13 = 57
		// modules, and a 300-pixel-wide view gives 300 / 73 = 4 pixels per module.
		int barwidth = w / (dest.length() + 16);
		// A view too narrow for even one pixel per module still draws at one pixel, so the bars
		// can overflow the view.
		if (barwidth <= 0) {
			barwidth = 1;
		}
		// Only horizontal gravity is taken; the barcode rectangle always spans the full view
		// height.
		int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		Rect r = new Rect();
		Rect bounds = new Rect(0, 0, this.getWidth(), this.getHeight());
		// Gravity.apply places a rectangle as wide as all modules within the view bounds, e.g.
		// centred when gravity is center_horizontal.
		Gravity.apply(gravity, dest.length() * barwidth, this.getHeight(), bounds, r);
		this.paint.setColor(this.backgroundColor);
		canvas.drawRect(r, this.paint);
		this.paint.setColor(this.barColor);
		int x = r.left;
		int y = r.top;

		// Light modules only advance x, so the background colour shows through between bars.
		for (int p = 0; p < dest.length(); p++) {
			if (bars.charAt(p) == 'b' || bars.charAt(p) == 'B') {
				canvas.drawRect(x, y, x + barwidth, r.height() + y, this.paint);
			}
			x += barwidth;
		}
	}

	private final static String startChar = "\u00ed";

	private final static String stopChar = "\u00ee";
}
