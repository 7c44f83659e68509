/*
 * When its dialog is dismissed by any means, removes dialog 2 from its ActivatePinActivity, so
 * that dialog is built anew rather than reused.
 */
package hr.telleza.android.login;

import android.content.DialogInterface;

final class ActivatePinDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    final ActivatePinActivity activity;

    ActivatePinDismissListener(ActivatePinActivity activity)
    {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog)
    {
        activity.removeDialog(2);
    }
}
