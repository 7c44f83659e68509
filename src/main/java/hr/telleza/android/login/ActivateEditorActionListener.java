/*
 * Runs activation when the soft keyboard's Done action fires in the field this listener is
 * attached to.
 */
package hr.telleza.android.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ActivateEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final ActivateActivity activity;

    ActivateEditorActionListener(ActivateActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // Other actions are left for the default handling.
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            activity.activate();
            // Returning true marks the action as consumed, so the keyboard does not also apply its
            // own Done handling.
            return true;
        } else
        {
            return false;
        }
    }
}
