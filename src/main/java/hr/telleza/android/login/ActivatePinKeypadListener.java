/*
 * Turns presses on a custom keypad into edits of a PIN field of ActivatePinActivity. Digits append
 * one character, delete drops the last one, and Enter moves on or confirms once at least four
 * characters are present. After each edit, the keypad's action key is enabled only for four or
 * more characters, and the edited PIN is set back on the field.
 */
package hr.telleza.android.login;

import android.view.KeyEvent;

import hr.telleza.android.utils.SecureChars;
import hr.telleza.android.widget.IndexListener;
import hr.telleza.android.widget.SecurePINText;

final class ActivatePinKeypadListener
    implements IndexListener
{

    final ActivatePinActivity activity;

    ActivatePinKeypadListener(ActivatePinActivity activity)
    {
        this.activity = activity;
    }

    public final void onSelected(int keyCode)
    {
        SecurePINText pinText;
        // On the confirm page presses go to the confirmation field, otherwise to the first PIN
        // field.
        if(activity.isOnConfirmPage())
            pinText = activity.confirmPinInput;
        else
            pinText = activity.pinInput;
        SecureChars pin = pinText.getPin();
        // A PIN of 10 characters ignores further digits but still lets delete and Enter through;
        // at length 10 a press of 5 returns here with nothing changed.
        if(keyCode != KeyEvent.KEYCODE_DEL && keyCode != KeyEvent.KEYCODE_ENTER && pin.length() == 10)
            return;
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_0:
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
            // Enter with fewer than four characters does nothing. Otherwise it confirms on the
            // confirm page and moves to the next page elsewhere. In every case the method returns
            // before the action key and the field are updated.
            if(pin.length() >= 4)
            {
                if(activity.isOnConfirmPage())
                {
                    activity.confirmPin();
                    return;
                }
                activity.onNext(null);
            }
            return;
        case KeyEvent.KEYCODE_DEL:
            pin.removeLast();
            break;
        default:
            break;
        }
        activity.keypad.setActionEnabled(pin.length() >= 4);
        pinText.setPin(pin);
    }
}
