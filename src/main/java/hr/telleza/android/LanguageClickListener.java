package hr.telleza.android;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Applies the language picked in the choice dialog and rebuilds the screen only when the language
 * really changed.
 */
final class LanguageClickListener implements DialogInterface.OnClickListener
{
    final ChangeLangActivity activity;
    final String[] languages;

    LanguageClickListener(ChangeLangActivity changelangactivity, String[] as)
    {
        activity = changelangactivity;
        languages = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The old language has to be read before the new one is written, or the comparison below
        // would always see them as equal.
        String s = activity.getApp().getLanguage();
        // commit() writes synchronously, so applyLanguage() below already sees the new value.
        activity.getApp().getPreferences().edit().putString("Custom.Language", languages[i]).commit();
        activity.languageChanged = !languages[i].equals(s);
        if(activity.languageChanged) {
            activity.applyLanguage();
            ChangeLangActivity langActivity = activity;
            Bundle bundle = activity.savedState;
            langActivity.setUpContent();
        }
        dialoginterface.dismiss();
        // Removing dialog id -1 drops the cached instance, so the dialog is created again with the
        // new language next time.
        activity.removeDialog(-1);
    }
}
