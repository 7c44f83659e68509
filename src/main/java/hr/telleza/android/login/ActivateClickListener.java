/*
 * Forwards a click on the view it is attached to straight to the activation step of its
 * ActivateActivity, with no checks of its own.
 */
package hr.telleza.android.login;

import android.view.View;

final class ActivateClickListener
    implements android.view.View.OnClickListener
{

    final ActivateActivity activity;

    ActivateClickListener(ActivateActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.activate();
    }
}
