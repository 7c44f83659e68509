package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.remoting.StatusCodes;

/**
 * Runs tasks in order on one intent; the chain's result is taken from the task where it stopped.
 */
public class TaskChain extends Task
{
  /**
   * All the tasks being chained by this task.
   */
  protected Task [] tasks;


  /**
   * Construct a new task chain with a given set of tasks for a delegate.
   */
  public TaskChain (Task [] tasks)
  {
    this.tasks = tasks;
  }


  /**
   * Appends a task to this chain.<br>
   * Do not modify the arrray directly or what you add might not be invoked
   * correctly!
   */
  public final Task addTask (Task task)
  {
    // The array is replaced with a copy one slot longer, so earlier references to it never see the
    // new task.
    Task [] chain = new Task [tasks.length + 1];
    System.arraycopy (tasks, 0, chain, 0, tasks.length);
    chain [tasks.length] = task;
    tasks = chain;

    return this;
  }


  /**
   * Runs the tasks in order until one fails or the last one finishes; the
   * status of that task, or of the exception it throws, becomes the status of
   * the chain.
   */
  @Override
  public void execute (Intent intent)
  {
    int i = 0;
    try
    {
      reset ();

      // An empty array leaves i at 0 and tasks[0] below throws; the finally block still writes
      // status -1.
      for (; i < tasks.length; i++)
      {
        try
        {
          // the chain takes over the session requirement of the running task
          sessionRequired = tasks [i].isSessionRequired ();
          tasks [i].execute (intent);
        }
        catch (Exception failed)
        {

          // An exception fails the chain, whatever status the task had set before throwing.
          setStatusCode (failed instanceof TaskStatusException
              ? ((TaskStatusException) failed).getStatus () : -1);
          setStatusMessage (failed.getMessage ());
          return;
        }

        if (!StatusCodes.isSuccess (tasks [i].getStatusCode ()) ||
            i + 1 >= tasks.length)
        {
          break;
        }
      }

      setStatusCode (tasks [i].getStatusCode ());
      setStatusMessage (tasks [i].getStatusMessage ());
      
    }
    finally
    {
      // The status is always written to the intent, even when an exception escapes.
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
