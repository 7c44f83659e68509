/*
 * Wraps LoginVersionRunnable for the same LoginActivity so it can run as a task.
 */
package hr.telleza.android.login;

import hr.telleza.android.tasks.RunnableTask;

final class LoginVersionTask extends RunnableTask
{

    final LoginActivity activity;

    public LoginVersionTask(LoginActivity activity)
    {
        super(new LoginVersionRunnable(activity));
        this.activity = activity;
    }
}
