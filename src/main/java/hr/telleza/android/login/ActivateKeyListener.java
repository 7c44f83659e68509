package hr.telleza.android.login;

import android.view.KeyEvent;
import android.view.View;

final class ActivateKeyListener
    implements android.view.View.OnKeyListener
{

    final ActivateActivity activity;

    ActivateKeyListener(ActivateActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onKey(View view, int i, KeyEvent event)
    {
        // Fires on Enter (66) only when the key is released (action 1, ACTION_UP), so one press
        // triggers once.
        if(i == 66 && event.getAction() == 1)
        {
            activity.activate();
            return true;
        } else
        {
            return false;
        }
    }
}
