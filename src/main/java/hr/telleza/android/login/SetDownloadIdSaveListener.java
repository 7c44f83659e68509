/*
 * Saves a non-empty input as the download ID in two places, the static SharedState.current and
 * preferences under Custom.TokenAppId, and then closes the screen in every case. An empty input
 * therefore just closes the screen without saving.
 */
package hr.telleza.android.login;

import android.content.SharedPreferences;
import android.view.View;

import hr.telleza.android.SharedState;

final class SetDownloadIdSaveListener
        implements View.OnClickListener {

    final SetDownloadIdActivity activity;

    SetDownloadIdSaveListener(SetDownloadIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final String value = activity.tokenInput.getText().toString();
        // Unlike the clear button, this check does not trim, so input made only of spaces is saved
        // as a value.
        if (value != null && value.length() > 0) {
            SharedState.current = value;
            final SharedPreferences.Editor editor = activity.preferences.edit();
            editor.remove("Custom.TokenAppId");
            editor.putString("Custom.TokenAppId", value);
            editor.commit();
        }
        activity.finish();
    }
}
