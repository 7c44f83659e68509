package hr.telleza.android.tasks;

import android.content.DialogInterface;

/**
 * Forced-update close button: closes the executor as canceled and ends the session.
 */
final class CloseClickListener
             implements DialogInterface.OnClickListener
{
  final TaskExecutor executor;


  /**
   * Constructs a close listener.
   */
  CloseClickListener (TaskExecutor executor)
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
