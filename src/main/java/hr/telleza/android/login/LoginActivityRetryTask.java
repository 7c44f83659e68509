/*
 * Runs the given tasks as one TaskChain for LoginActivity and always reports that the chain needs
 * an active session.
 */
package hr.telleza.android.login;

import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskChain;

final class LoginActivityRetryTask extends TaskChain
{

    final LoginActivity activity;

    LoginActivityRetryTask(LoginActivity activity, Task[] tasks)
    {
        super(tasks);
        this.activity = activity;
    }

    public final boolean isSessionRequired()
    {
        return true;
    }
}
