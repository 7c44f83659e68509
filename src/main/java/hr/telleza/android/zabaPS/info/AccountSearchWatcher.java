/*
 * Keeps the amount field and the pair of second and third fields mutually exclusive on the search
 * form. Whichever side holds text disables and empties the other, and when all three are empty
 * every field is enabled again. Only afterTextChanged does any work.
 */
package hr.telleza.android.zabaPS.info;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountSearchWatcher implements TextWatcher {

    final AccountSearchActivity activity;

    AccountSearchWatcher(AccountSearchActivity parent) {
        activity = parent;
    }

    public void afterTextChanged(Editable s) {
        // Amount takes priority: if it holds text, the second and third fields are locked even if
        // they also had text.
        if(activity.amountField.getText().length() > 0) {
            activity.secondField.setEnabled(false);
            activity.thirdField.setEnabled(false);

            // The comparison with s skips clearing when the changed text is the second field's own
            // content; the amount check below works the same way.
            if(!activity.secondField.getText().equals(s)) {
                activity.secondField.setText("");
            }

            if(activity.thirdField.getText().length() > 0) {
                activity.thirdField.setText("");
            }
        }else if(activity.secondField.getText().length() > 0 || activity.thirdField.getText().length() > 0) {
            activity.amountField.setEnabled(false);

            if(!activity.amountField.getText().equals(s)) {
                activity.amountField.setText("");
            }

        }else {
            activity.amountField.setEnabled(true);
            activity.secondField.setEnabled(true);
            activity.thirdField.setEnabled(true);
        }
    }

    public void beforeTextChanged(CharSequence s,
                                  int start,
                                  int count,
                                  int after)
    {
    }

    public void onTextChanged(CharSequence s,
                              int start,
                              int before,
                              int count)
    {
    }
}
