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

    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // Fires on Enter only when the key is released, so one press triggers once.
        if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
        {
            activity.activate();
            return true;
        } else
        {
            return false;
        }
    }
}
