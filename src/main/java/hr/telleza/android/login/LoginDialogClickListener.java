/*
 * Any button press in the dialog removes dialog 1 of LoginActivity, so the activity recreates that
 * dialog the next time it is shown.
 */
package hr.telleza.android.login;

import android.content.DialogInterface;

final class LoginDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final LoginActivity activity;

    LoginDialogClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        activity.removeDialog(1);
    }
}
