package hr.telleza.android.tasks;

import android.content.Intent;

/**
 * 
 * Task that merely runs the given Runnable.
 * Exceptions thrown by the runnable will be intercepted and checked; a
 * {@link TaskStatusException} supplies its own status code, any other
 * exception will cause an error code of -1, and the message assigned to the
 * exception will be the result message.
 */
public class RunnableTask extends Task
{
  /**
   * The runnable that will be run when this task is executed.
   */
  protected Runnable runnable;


  /**
   * Creates a new runnable task using the given runnable.
   */
  public RunnableTask (Runnable runnable)
  {
    this.runnable = runnable;
  }


  @Override
  public final void execute (Intent intent)
  {
    // Status is reset so a rerun never reports the previous result.
    reset ();

    try
    {
      runnable.run ();
      // Normal completion is reported as status 0.
      setStatusCode (0);
    }
    catch (Throwable thrown)
    {
      // A TaskStatusException gives its own code, any other throwable -1; its message, possibly
      // null, becomes the status message.
      setStatusCode (
          thrown instanceof TaskStatusException
              ? ((TaskStatusException) thrown).getStatus () : -1);
      
      setStatusMessage (thrown.getMessage ());
    }
    finally
    {
      // The finally block needs a non-null intent; run() passes a fresh one.
      intent.putExtra (
          "hr.telleza.android.TASK_STATUS",
          getStatusCode ());

      if (getStatusMessage () != null)
        intent.putExtra (
            "hr.telleza.android.TASK_STATUS_MESSAGE",
            getStatusMessage ());
    }
  }
}
