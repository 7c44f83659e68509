/*
 * Sets two new-version flags in preferences, then locks the settings with the current PIN and
 * saves a token snapshot. If any of that throws, both flags are written back as false. Whatever
 * happened, the settings are then unlocked with the same PIN.
 */
package hr.telleza.android.login;

final class LoginVersionRunnable
    implements Runnable
{

    final LoginActivity activity;

    LoginVersionRunnable(LoginActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        try {
            // Each flag goes through its own edit and commit, so each write is stored
            // synchronously before the next step runs.
            activity.getApp().getPreferences().edit().putBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION2",
                    true).commit();
            activity.getApp().getPreferences().edit().putBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION",
                    true).commit();

            activity.getApp().getSettings().lock(activity.pinInput.getPin(), activity.getApp());
            activity.getApp().saveTokenSnapshot();
        }
        catch (Exception ex){
            activity.getApp().getPreferences().edit().putBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION",
                    false).commit();
            activity.getApp().getPreferences().edit().putBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION2",
                    false).commit();
        }
        activity.getApp().getSettings().unlock(activity.pinInput.getPin(), activity.getApp());
    }
}
