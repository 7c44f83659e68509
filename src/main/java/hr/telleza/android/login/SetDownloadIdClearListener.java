/*
 * The clear button acts only when the input is empty or blank. It then removes the stored download
 * ID, sets TOKEN_ACTIVATED to false, commits both changes together and closes the screen. Any text
 * in the input makes the click do nothing.
 */
package hr.telleza.android.login;

import android.content.SharedPreferences;
import android.view.View;

final class SetDownloadIdClearListener
        implements View.OnClickListener {

    final SetDownloadIdActivity activity;

    SetDownloadIdClearListener(final SetDownloadIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String value = activity.tokenInput.getText().toString();
        if (value == null || value.trim().length() == 0) {
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.remove("Custom.TokenAppId");
            editor.putBoolean("hr.telleza.android.TOKEN_ACTIVATED", false);
            editor.commit();
            activity.finish();
        }
    }
}
