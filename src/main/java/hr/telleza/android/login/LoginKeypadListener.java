/*
 * Applies keypad presses to LoginActivity's PIN field: digits 0 to 9 append a character, delete
 * removes the last one, and Enter starts login. The PIN is read from the field, edited in place
 * and set back. The keypad's action key is enabled only while at least four characters are
 * present.
 */
package hr.telleza.android.login;

import android.view.KeyEvent;

import hr.telleza.android.utils.SecureChars;
import hr.telleza.android.widget.IndexListener;

final class LoginKeypadListener
    implements IndexListener
{

    final LoginActivity activity;

    LoginKeypadListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    public final void onSelected(int keyCode)
    {
        SecureChars pin = activity.pinInput.getPin();
        // At 10 characters digits are dropped, while delete and Enter still pass, so the PIN never
        // grows past 10 through this listener.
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
            // Enter below four characters is ignored. In both cases the method returns without
            // touching the action key or the field.
            if(pin.length() >= 4)
                activity.login();
            return;
        case KeyEvent.KEYCODE_DEL:
            pin.removeLast();
            break;
        default:
            break;
        }
        activity.keypad.setActionEnabled(pin.length() >= 4);
        activity.pinInput.setPin(pin);
    }
}
