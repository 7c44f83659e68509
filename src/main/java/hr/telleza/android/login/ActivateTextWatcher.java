/*
 * Watches text in ActivateActivity's key input. When it reaches 8 characters and a view in
 * keyContainer has focus, focus moves to the view named as that view's right-hand neighbour. On
 * every change the activate button is enabled only while getActivationKey has length 16.
 */
package hr.telleza.android.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ActivateTextWatcher
    implements TextWatcher
{

    final ActivateActivity activity;

    ActivateTextWatcher(ActivateActivity activity)
    {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable)
    {
        View view = activity.keyContainer.findFocus();
        if(editable.length() == 8 && view != null)
        {
            View view1 = activity.findViewById(view.getNextFocusRightId());
            if(view1 != null)
                view1.requestFocus();
        }
        activity.activateButton.setEnabled(activity.getActivationKey().length() == 16);
    }

    public final void beforeTextChanged(CharSequence text, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence text, int i, int j, int k)
    {
        activity.activateButton.setEnabled(activity.getActivationKey().length() == 16);
    }
}
