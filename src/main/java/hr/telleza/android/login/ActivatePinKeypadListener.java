package hr.telleza.android.login;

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

    public final void onSelected(int i)
    {
        SecurePINText pinText;
        // On the confirm page, input goes to the confirmation field instead of the first PIN
        // field.
        if(activity.isOnConfirmPage())
            pinText = activity.confirmPinInput;
        else
            pinText = activity.pinInput;
        SecureChars pin = pinText.getPin();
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
            // Enter does nothing below 4 digits. On the confirm page it finishes activation;
            // otherwise it moves to the confirm page.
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
        case 67:
            pin.removeLast();
            break;
        default:
            break;
        }
        // Keeps the confirm key in step with the same 4-digit minimum that Enter checks.
        activity.keypad.setActionEnabled(pin.length() >= 4);
        pinText.setPin(pin);
    }
}
