package hr.telleza.android;

import android.view.KeyEvent;

import hr.telleza.android.utils.SecureChars;
import hr.telleza.android.widget.IndexListener;
import hr.telleza.android.widget.SecurePINText;
import hr.telleza.android.widget.VirtualKeypad;

/**
 * Turns keypad presses into PIN edits and drives the enter flow of the PIN change screens.
 */
final class PinKeyListener implements IndexListener
{
    final PinChangeActivity activity;

    PinKeyListener(PinChangeActivity pinchangeactivity)
    {
        activity = pinchangeactivity;
    }

    @Override
    public final void onSelected(int keyCode)
    {
        SecurePINText securepintext = activity.currentPinField();
        SecureChars secchars = securepintext.getPin();
        boolean flag = true;
        // A PIN holds at most 10 digits. Once it is full, only delete and enter are handled, and
        // every other key is dropped before any change.
        if((keyCode != KeyEvent.KEYCODE_DEL) && (keyCode != KeyEvent.KEYCODE_ENTER) && (secchars.length() == 10))
            return;
        switch(keyCode)
        {
        default:
            break;

        case KeyEvent.KEYCODE_DEL:
            secchars.removeLast();
            break;

        case KeyEvent.KEYCODE_0:
            // pad(c, 1) appends a single character; for example, "12" followed by the 2 key gives
            // "122".
            secchars.pad('0', 1);
            break;

        case KeyEvent.KEYCODE_1:
            secchars.pad('1', 1);
            break;

        case KeyEvent.KEYCODE_2:
            secchars.pad('2', 1);
            break;

        case KeyEvent.KEYCODE_3:
            secchars.pad('3', 1);
            break;

        case KeyEvent.KEYCODE_4:
            secchars.pad('4', 1);
            break;

        case KeyEvent.KEYCODE_5:
            secchars.pad('5', 1);
            break;

        case KeyEvent.KEYCODE_6:
            secchars.pad('6', 1);
            break;

        case KeyEvent.KEYCODE_7:
            secchars.pad('7', 1);
            break;

        case KeyEvent.KEYCODE_8:
            secchars.pad('8', 1);
            break;

        case KeyEvent.KEYCODE_9:
            secchars.pad('9', 1);
            break;

        case KeyEvent.KEYCODE_ENTER:
            // Enter does nothing until at least 4 digits are entered. This matches the enter
            // button, which stays disabled below 4 digits.
            if(secchars.length() < 4)
                return;
            // Stage 3 is the final confirmation step. Earlier stages move on to the next stage
            // instead.
            if(activity.currentPageIndex() == 3)
            {
                activity.changePin();
                return;
            }
            activity.showNextPage();
            return;
        }
        // Reached only after an edit, or after an ignored key, which leaves the PIN unchanged.
        // Enter always returns before this point.
        VirtualKeypad keypadview = activity.keypad;
        if(secchars.length() < 4)
            flag = false;
        keypadview.setActionEnabled(flag);
        // The edited PIN is written back so the view shows it.
        securepintext.setPin(secchars);
    }
}
