/*
 * Turns keypad presses into edits of the PIN in whichever field the activity currently shows.
 * Digit keys append one character and DEL removes the last one. ENTER with at least 4 digits
 * either finishes the change on page index 3 or moves to the next page. After any edit, the
 * keypad's action key is enabled only for 4 or more digits, and the edited PIN is written back to
 * the field.
 */
package hr.telleza.android;

import android.view.KeyEvent;

import hr.telleza.android.utils.SecureChars;
import hr.telleza.android.widget.IndexListener;
import hr.telleza.android.widget.SecurePINText;

final class PinKeyListener implements IndexListener
{
    final PinChangeActivity activity;

    PinKeyListener(PinChangeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onSelected(int keyCode)
    {
        SecurePINText pinField = activity.currentPinField();
        SecureChars pin = pinField.getPin();
        boolean actionEnabled = true;
        // Once 10 characters are entered, every key except DEL and ENTER is ignored, so the PIN
        // never grows past 10.
        if((keyCode != KeyEvent.KEYCODE_DEL) && (keyCode != KeyEvent.KEYCODE_ENTER) && (pin.length() == 10))
            return;
        switch(keyCode)
        {
        // Keys other than digits, DEL and ENTER change nothing in the PIN but still refresh the
        // action key state and the field.
        default:
            break;

        case KeyEvent.KEYCODE_DEL:
            pin.removeLast();
            break;

        case KeyEvent.KEYCODE_0:
            // pad(c, 1) appends a single character; for example, "12" followed by the 2 key gives
            // "122".
            pin.pad('0', 1);
            break;

        case KeyEvent.KEYCODE_1:
            pin.pad('1', 1);
            break;

        case KeyEvent.KEYCODE_2:
            pin.pad('2', 1);
            break;

        case KeyEvent.KEYCODE_3:
            pin.pad('3', 1);
            break;

        case KeyEvent.KEYCODE_4:
            pin.pad('4', 1);
            break;

        case KeyEvent.KEYCODE_5:
            pin.pad('5', 1);
            break;

        case KeyEvent.KEYCODE_6:
            pin.pad('6', 1);
            break;

        case KeyEvent.KEYCODE_7:
            pin.pad('7', 1);
            break;

        case KeyEvent.KEYCODE_8:
            pin.pad('8', 1);
            break;

        case KeyEvent.KEYCODE_9:
            pin.pad('9', 1);
            break;

        case KeyEvent.KEYCODE_ENTER:
            // ENTER never edits the PIN and always returns before the write-back below, so a PIN
            // shorter than 4 is simply left as it is.
            if(pin.length() < 4)
                return;
            if(activity.currentPageIndex() == 3)
            {
                activity.changePin();
                return;
            }
            activity.showNextPage();
            return;
        }
        if(pin.length() < 4)
            actionEnabled = false;
        activity.keypad.setActionEnabled(actionEnabled);
        pinField.setPin(pin);
    }
}
