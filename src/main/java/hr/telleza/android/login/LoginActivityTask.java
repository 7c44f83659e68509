/*
 * Groups the given tasks into a single TaskChain for LoginActivity, and always answers that a
 * session is required to run it.
 */
package hr.telleza.android.login;

import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskChain;

final class LoginActivityTask extends TaskChain
{

    final LoginActivity activity;

    LoginActivityTask(LoginActivity activity, Task[] tasks)
    {
        super(tasks);
        this.activity = activity;
    }

    public final boolean isSessionRequired()
    {
        return true;
    }
}
