package hr.telleza.android.tasks;

import android.content.Intent;

/**
 * 
 * Essentially a functional abstraction of a {@link Runnable}.
 */
public abstract class Task
{

  /**
   * Result status code of this task. Defaults to <code>-1</code>.
   */
  private int           statusCode    = -1;

  /**
   * Result status message. May be null. Defaults to <code>null</code>.
   */

  private String        statusMessage = null;

  /**
   * Indicates whether this {@link Task} needs a valid session.
   */

  protected boolean     sessionRequired = false;

  
  
  /**
   * Sets the status code of this task.
   */
  protected final void setStatusCode (int statusCode)
  {
    this.statusCode = statusCode;
  }


  /**
   * Executes a task and stashes the result with a given intent.
   * <p />
   * <b>NOTE:</b> Use the provided instance of {@link Intent} to stash all your
   * data if your eventual target for the data is an activity.
   * <p />
   * <b>WARNING:</b> Do <b>not</b> stash any references to large lists of object
   * instances or worse yet entire remoting response objects inside the intent!
   * 
   * @param intent Intent with which the {@link TaskExecutor} was originally
   *        launched. You may add to its contents or perform any guaranteed
   *        safe/valid modifications.
   *        <p />
   */
  public abstract void execute (Intent intent);


  protected final void setStatusMessage (String statusMessage)
  {
    this.statusMessage = statusMessage;
  }


  /**
   * TaskChain copies this value from each task as it runs.
   */
  public boolean isSessionRequired ()
  {
    return sessionRequired;
  }


  /**
   * Tells whether the user may cancel this task while it runs; TaskExecutor then aborts it.
   */
  public boolean isCancelable ()
  {
    return true;
  }


  /**
   * Retrieves the status code of this task.
   */
  public final int getStatusCode ()
  {
    return statusCode;
  }


  /**
   * Retrieves the status message of this task.
   */
  public final String getStatusMessage ()
  {
    return statusMessage;
  }


  /**
   * Resets the result status data of this task.
   */
  public final void reset ()
  {
    // Restores the defaults: status -1 and no message.
    statusCode = -1;
    statusMessage = null;
  }


  /**
   * Executes this task without an intent.
   */
  public void run ()
  {
    // Passes a fresh intent, since every task writes its status to its intent.
    execute (new Intent ());
  }
}
