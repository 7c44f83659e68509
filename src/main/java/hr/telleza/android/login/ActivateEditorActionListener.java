package hr.telleza.android.login;

import android.view.KeyEvent;
import android.widget.TextView;

final class ActivateEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final ActivateActivity activity;

    ActivateEditorActionListener(ActivateActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onEditorAction(TextView view, int i, KeyEvent event)
    {
        // 6 is EditorInfo.IME_ACTION_DONE. Other actions are left for the default handling.
        if(i == 6)
        {
            activity.activate();
            return true;
        } else
        {
            return false;
        }
    }
}
