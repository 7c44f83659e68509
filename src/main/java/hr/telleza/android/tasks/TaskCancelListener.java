/*
 * Runs when the progress dialog is canceled: aborts the runner and finishes with no result,
 * keeping the RESULT_CANCELED set in onCreate.
 */
package hr.telleza.android.tasks;

import android.content.DialogInterface;

final class TaskCancelListener
             implements DialogInterface.OnCancelListener
{
  final TaskExecutor executor;


  /**
   * Constructs a cancellation listener.
   */
  TaskCancelListener (TaskExecutor executor)
  {
    this.executor = executor;
  }


  @Override
  public final void onCancel (DialogInterface dialog)
  {
    executor. state.abort ();
    executor. finishWithResult (null);
  }
}
