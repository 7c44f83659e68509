/*
 * Single button of the success and status dialogs: removes dialogs 4, 1, 2 and 3, ignoring each
 * failure separately so the other removals still run. It then finishes the executor with the
 * runner's result intent.
 */
package hr.telleza.android.tasks;

import android.content.DialogInterface;

final class RetryClickListener
             implements DialogInterface.OnClickListener
{
  final TaskExecutor executor;


  /**
   * Constructs a click listener for the success and status dialogs.
   */
  RetryClickListener (TaskExecutor executor)
  {
    this.executor = executor;
  }


  @Override
  public final void onClick (DialogInterface dialog, int which)
  {
    try
    {
      executor.removeDialog (4);
    }
    catch (Throwable tossed)
    {
    }

    try
    {
      executor.removeDialog (1);
    }
    catch (Throwable tossed)
    {
    }
    
    try
    {
      executor.removeDialog (2);
    }
    catch (Throwable tossed)
    {
    }

    try
    {
      executor.removeDialog (3);
    }
    catch (Throwable tossed)
    {
    }
    
    // finishWithResult launches the result activity only when the task succeeded.
    executor.finishWithResult (executor.state.getResultIntent ());
  }
}
