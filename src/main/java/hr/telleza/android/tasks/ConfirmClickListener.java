/*
 * Positive button of the confirmation dialog: removes dialog 0, ignoring any failure, then starts
 * the task through the executor's runner.
 */
package hr.telleza.android.tasks;

import android.content.DialogInterface;

final class ConfirmClickListener
             implements DialogInterface.OnClickListener
{
  final TaskExecutor executor;


  /**
   * Constructs a confirmation listener.
   */
  ConfirmClickListener (TaskExecutor executor)
  {
    this.executor = executor;
  }


  @Override
  public final void onClick (DialogInterface dialog, int which)
  {
    try
    {
      executor.removeDialog (0);
    }
    catch (Throwable tossed)
    {
    }

    executor.startTask ();
  }
}
