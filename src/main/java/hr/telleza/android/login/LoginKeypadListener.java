package hr.telleza.android.login;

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

    public final void onSelected(int i)
    {
        SecureChars pin = activity.pinInput.getPin();
        // Kodovi tipki: 7-16 su znamenke 0-9, 66 je Enter, 67 brisanje.
        if(i != 67 && i != 66 && pin.length() == 10)
            return;
        switch(i)
        {
        case 7:
            pin.pad('0', 1);
            break;
        case 8:
            pin.pad('1', 1);
            break;
        case 9:
            pin.pad('2', 1);
            break;
        case 10:
            pin.pad('3', 1);
            break;
        case 11:
            pin.pad('4', 1);
            break;
        case 12:
            pin.pad('5', 1);
            break;
        case 13:
            pin.pad('6', 1);
            break;
        case 14:
            pin.pad('7', 1);
            break;
        case 15:
            pin.pad('8', 1);
            break;
        case 16:
            pin.pad('9', 1);
            break;
        case 66:
            // Enter with fewer than 4 digits is ignored and leaves the keypad unchanged.
            if(pin.length() >= 4)
                activity.login();
            return;
        case 67:
            pin.removeLast();
            break;
        default:
            break;
        }
        // The confirm key is enabled under the same 4-digit rule that Enter uses.
        activity.keypad.setActionEnabled(pin.length() >= 4);
        // The PIN is written back after every change, so the field shows the current digits.
        activity.pinInput.setPin(pin);
    }
}
