/*
 * Handles a pick in a language dialog: it saves the chosen code under Custom.Language and flags
 * whether it differs from the previous language. Only on a real change does it re-apply the
 * language and rebuild the content. The dialog is dismissed and removed either way.
 */
package hr.telleza.android;

import android.content.DialogInterface;

final class LanguageClickListener implements DialogInterface.OnClickListener
{
    final ChangeLangActivity activity;
    final String[] languages;

    LanguageClickListener(ChangeLangActivity activity, String[] languages)
    {
        this.activity = activity;
        this.languages = languages;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        String previousLanguage = activity.getApp().getLanguage();
        activity.getApp().getPreferences().edit().putString("Custom.Language", languages[which]).commit();
        // Picking the language already in use sets languageChanged back to false.
        activity.languageChanged = !languages[which].equals(previousLanguage);
        if(activity.languageChanged) {
            activity.applyLanguage();
            activity.setUpContent();
        }
        dialog.dismiss();
        activity.removeDialog(-1);
    }
}
