/*
 * Each preset button built from the downloaded user list holds its own user name and copies it
 * into the token input when clicked; a null or empty name leaves the input unchanged.
 */
package hr.telleza.android.login;

import android.view.View;

final class DownloadIdButtonListener
        implements View.OnClickListener {

    final SetDownloadIdActivity activity;
    final String label;

    DownloadIdButtonListener(final SetDownloadIdActivity activity, String label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        if (label != null && label.length() > 0)
            activity.tokenInput.setText(label);
    }
}
