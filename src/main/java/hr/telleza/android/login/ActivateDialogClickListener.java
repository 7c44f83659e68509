/*
 * Any button press in the dialog removes dialog 0 of its ActivateActivity, so the activity builds
 * that dialog anew the next time it is shown; the button index is ignored.
 */
package hr.telleza.android.login;

import android.content.DialogInterface;

final class ActivateDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ActivateActivity activity;

    ActivateDialogClickListener(ActivateActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        activity.removeDialog(0);
    }
}
