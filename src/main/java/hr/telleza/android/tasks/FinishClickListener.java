package hr.telleza.android.tasks;

import android.content.DialogInterface;

/**
 * Closes the executor as canceled, then asks the application to end the session.
 */
final class FinishClickListener
             implements DialogInterface.OnClickListener
{
  final TaskExecutor executor;


  /**
   * Constructs a close listener.
   */
  FinishClickListener (TaskExecutor executor)
  {
    this.executor = executor;
  }


  @Override
  public final void onClick (DialogInterface dialog, int which)
  {
    executor.setResult (executor.RESULT_CANCELED);
    executor.finish ();
    executor.app.expireSession ();
  }
}
