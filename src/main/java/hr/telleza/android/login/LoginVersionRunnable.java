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
            // Both new-version flags are set before storing and logging out. If either step
            // throws, both flags are set back to false.
            activity.sessionManager.getPreferences().edit().putBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION2",
                    true).commit();
            activity.sessionManager.getPreferences().edit().putBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION",
                    true).commit();

            activity.sessionManager.getSettings().store(activity.pinInput.getPin(), activity.sessionManager);
            activity.sessionManager.logout();
        }
        catch (Exception ex){
            activity.sessionManager.getPreferences().edit().putBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION",
                    false).commit();
            activity.sessionManager.getPreferences().edit().putBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION2",
                    false).commit();
        }
        // Runs whether or not the steps above succeeded, using the same PIN as store.
        activity.sessionManager.getSettings().restore(activity.pinInput.getPin(), activity.sessionManager);
    }
}
