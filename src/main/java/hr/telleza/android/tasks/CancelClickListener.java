/*
 * Negative button of the pre-run confirmation dialog: cancels and removes it, then finishes the
 * executor with result code 2 and a status extra of -1.
 */
package hr.telleza.android.tasks;

import android.content.DialogInterface;
import android.content.Intent;

final class CancelClickListener
             implements DialogInterface.OnClickListener
{
  final TaskExecutor executor;


  /**
   * Constructs a cancellation listener.
   */
  CancelClickListener (TaskExecutor executor)
  {
    this.executor = executor;
  }


  @Override
  public final void onClick (DialogInterface dialog, int which)
  {
    dialog.cancel ();

    // Any failure from removeDialog is ignored so the result is still set.
    try
    {
      executor.removeDialog (0);
    }
    catch (Throwable tossed)
    {
    }

    Intent result = new Intent ();

    result.putExtra ("hr.telleza.android.TASK_STATUS",
                     -1);

    executor.setResult (2, result);
    executor.finish ();
  }
}
