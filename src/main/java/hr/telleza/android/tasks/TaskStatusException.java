/*
 * Unchecked exception carrying a status code, which RunnableTask and TaskChain adopt as the task
 * status.
 */
package hr.telleza.android.tasks;

public final class TaskStatusException extends RuntimeException
{

  int status = -1;


  public TaskStatusException (int status, String message)
  {
    super (message);
    this.status = status;

  }


  public final int getStatus ()
  {
    return status;
  }

}
