package hr.telleza.android.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Window;

import hr.telleza.android.R;
import hr.telleza.android.SessionManager;
import hr.telleza.android.lock.Lockable;
import hr.telleza.android.lock.SessionLock;
import hr.telleza.android.lock.TimeoutListener;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.VersionInfo;

/**
 * Activity that runs a {@link Task} behind a progress dialog and reports its
 * result.
 */
public class TaskExecutor extends Activity
                          implements TimeoutListener, Lockable
{
  /**
   * Read from a resource in createIntent; when false, dialog and progress titles are left empty.
   */
  protected static boolean                showTitle    = false;


  /**
   * Tasks waiting to be picked up by an executor, keyed by task id.
   */
  protected static SparseArray            pendingTasks = new SparseArray ();


  /**
   * Id given to the next task passed to {@link #createIntent}.
   */
  protected static int                    nextTaskId   = 0;


  /**
   * Progress dialog shown while the task runs.
   */
  protected Dialog                        progressDialog   = null;


  
  /**
   * Currently executing task.
   */
  protected Task                          task         = null;


  /**
   * Task state object.
   */
  protected TaskRunner              state;


  protected SessionManager       app;


  protected SessionLock          sessionLock;


  /**
   * Construct a launch intent for this task executor.<br>
   * The executor requires a valid {@link Task} and allows you to customize it
   * in three ways:
   * <ul>
   * <li><b>Pre-confirmation message</b><br>
   * This message will be shown inside a dialog before the task attempts to
   * execute providing an option to either confirm or cancel the action. If this
   * parameter is ommited no prompting will be done and the task will be
   * immediatelly run once the executor activity starts;</li>
   * <li><b>Success message</b><br>
   * This message will be shown in a dialog if the task is successful otherwise
   * a status message will be shown;</li>
   * <li><b>Result activity class</b><br>
   * Once the task is successfull this activity will be launched if it is
   * available, with the extras of the result.</li>
   * </ul>
   * 
   * @param context Context which originated the intent.
   *        <p />
   * @param task Task the executor will be launching when it starts.
   *        <p />
   * @param preConfirmationMessage Message shown before the task is run,
   *        <code>null</code> will permit task launch immediatelly.<br>
   *        <p />
   * @param successMessage Message shown after the task succeeds, ignoring this
   *        parameter or passing <code>null</code> inside will cause the task to
   *        be report its status.
   *        <p />
   * @param resultActivityClass Optional.
   *        <p />
   * @return Launch intent that can be modified before being used or passed
   *         along directly as is.
   *        <p />
   * @see #finish()
   * @see #finishWithResult(Intent)
   */
  public static Intent createIntent (
      Context context,
      Task task,
      String preConfirmationMessage,
      String successMessage,      
      Class resultActivityClass)
  {
    // A null context yields an intent with no component, but the resource lookup below still
    // dereferences the context.
    Intent launcher;

    if (context != null)
      launcher = new Intent (context, TaskExecutor.class);
    else
      launcher = new Intent ();

    showTitle = context.getResources().getBoolean(R.bool.a);

    if (preConfirmationMessage != null)
      launcher.putExtra (
          "hr.telleza.android.TASK_EXECUTOR_PRE_CONFIRMATION_MESSAGE",
          preConfirmationMessage);

    if (successMessage != null) 
      launcher.putExtra (
          "hr.telleza.android.TASK_EXECUTOR_SUCESS_MESSAGE",
          successMessage);

    if (resultActivityClass != null)
      launcher.putExtra (
          "hr.telleza.android.TASK_EXECUTOR_RESULT_ACTIVITY_CLASS",
          resultActivityClass);

    // Ids only grow, so a task stays reachable by its id until finish removes it from
    // pendingTasks.
    int id = nextTaskId++;
    
    pendingTasks.append (id, task);
    launcher.putExtra ("hr.telleza.android.TASK_EXECUTOR_TASK", id);

    return launcher;
  }


  /**
   * Finishes the executor with the given result; on success the result
   * activity is launched if one was given.
   */
  protected final void finishWithResult (Intent result)
  {
    // stop the loading bar before task finishes
    app.hideLoading();
    
    // Stops the runner before finishing so no further callbacks reach this activity.
    if (state != null)
    {
      state.cancel ();
      state = null;
    }

    if (result != null)
    {
      // Input extras are copied into the result unless the caller set this flag to false;
      // FILL_IN_DATA only copies data when the result has none.
      if (getIntent ().getBooleanExtra (
          "hr.telleza.android.TASK_EXECUTOR_COPY_INPUT_INTENT_TO_RESULT", true))
        result.fillIn (getIntent(), 
                       Intent.FILL_IN_DATA);

      // Only a successful task clears the task reference and may start the result activity; a
      // failed one returns RESULT_CANCELED with the intent.
      if (StatusCodes.isSuccess (task.getStatusCode ()))
      {
        task = null;
        setResult (RESULT_OK, result);

        Class resultActClass = (Class) getIntent ().getSerializableExtra (
            "hr.telleza.android.TASK_EXECUTOR_RESULT_ACTIVITY_CLASS");
        
        if (resultActClass != null)
        {
          Intent resultLauncher = new Intent (this, resultActClass);
          resultLauncher.fillIn (result,
                                 Intent.FILL_IN_DATA);
          // FORWARD_RESULT lets the result activity answer the original caller in this executor's
          // place.
          resultLauncher.setFlags (
              Intent.FLAG_ACTIVITY_FORWARD_RESULT);

          startActivity (resultLauncher);
        }

        finish ();
        return;
      }
      else
      {
        setResult (RESULT_CANCELED, result);
      }
    }

    finish ();
  }


  /**
   * Handles the status of a finished task: shows the update, success or
   * status dialogs, or finishes with the result.
   */
  protected final void handleStatus (Intent intent,
                                     boolean canceled,
                                     boolean checkVersion)
  {
    // The runner is stopped before any dialog is shown so the status cannot be handled twice.
    state.stop ();

    if (!canceled)
    {

      String statusMessage = intent.getStringExtra (
          "hr.telleza.android.TASK_STATUS_MESSAGE");

      int statusCode = intent.getIntExtra ("hr.telleza.android.TASK_STATUS", -1);

      state.setNegativeText (statusMessage);
      state.setResultCode (statusCode);

      boolean bailingOut = false;

      if (checkVersion)
      {
        VersionInfo versionInfo = intent.getParcelableExtra (
            "hr.telleza.android.REMOTING_RESPONSE_VERSION");

        state.setVersionInfo (versionInfo);

        if (versionInfo != null)
        {
          // Major version 2 forces an update dialog; 1 shows the recommended update dialog under
          // the skipped-update check, and only then ends handling too.
          if (2 == versionInfo.getMajor ())
          {
            // update is mandatory
            showDialog (6);
            bailingOut = true;
          }
          else if (1 == versionInfo.getMajor ())
          {
            String skippedUpdate = app.getSkippedUpdate ();
            
            if (null == skippedUpdate || !skippedUpdate.equals (skippedUpdate))
            {
              // update is recommended
              showDialog (7);
              bailingOut = true;
            }
          }
        }
      }

      // After a version dialog the normal status handling is skipped; that dialog's buttons decide
      // how the activity ends.
      if (bailingOut) return;

      // With no message, success and codes 999, 111 and 112 finish quietly, unless success has a
      // success message to show.
      if (null == statusMessage &&
           (StatusCodes.isSuccess (statusCode)
            ||
            999 == statusCode
            ||
            111 == statusCode
            ||
            112 == statusCode))
      {
        if (StatusCodes.isSuccess (statusCode) &&
            state.getPositiveText () != null)
        {
          // success dialog
          showDialog (4);
        }
        else
          finishWithResult (intent);
      }
      else
      {
        int dialogId;

        // Codes 0, 999 and 111 use dialog 1, 112 and 113 use dialog 3, and any other code uses
        // dialog 2 with the message wrapped in a format string.
        switch (statusCode)
        {
          case 0:
          case 999:
          case 111:
            dialogId = 1;
            break;

          case 112:
          case 113:
            dialogId = 3;
            break;

          default:
            dialogId = 2;
            statusMessage = getString (R.string.v,
                                       statusMessage);
            break;
        }

        // These status codes also drop the current session before the dialog appears.
        switch (statusCode)
        {
          case 39:
          case 32:
          case 5:
            app.clearSession ();
            break;
        }
        
        state.setNegativeText (statusMessage);
        state.setResultCode (statusCode);
        showDialog (dialogId);
      }
    }
    else
    {
      // Cancellation is reported as status 999 with no message, and the activity finishes without
      // a result intent.
      if (intent.hasExtra ("hr.telleza.android.TASK_STATUS_MESSAGE"))
        intent.removeExtra ("hr.telleza.android.TASK_STATUS_MESSAGE");

      intent.putExtra ("hr.telleza.android.TASK_STATUS",
                       999);

      state.setNegativeText (null);
      state.setResultCode (999);

      finishWithResult (null);
    }
  }


  protected final void showProgress (CharSequence title, CharSequence message)
  {
    if (progressDialog == null)
    {
      // Without a runner and task there is nothing to show progress for, so the executor
      // finishes as canceled.
      if (state == null || state.task == null)

      {
        setResult (RESULT_CANCELED);
        finish ();
        return;
      }

      if (!showTitle)
        title = "";
      
      // The dialog can only be canceled by the user when the task allows it; cancel then
      // aborts the task.
      progressDialog = ProgressDialog.show (
          this, title, message, false,        
          state.task.isCancelable (),
          state.task.isCancelable () ?
              new TaskCancelListener (this) : null);

      progressDialog.setOnKeyListener (new SearchKeyListener(this));
      progressDialog.setCanceledOnTouchOutside (false);
    }

    progressDialog.show ();
  }


  /**
   * Called when the session times out.
   */
  @Override
  public final void onTimeout ()
  {
    // Errors during abort are swallowed so the executor still finishes on timeout.
    if (state != null && state.task != null)
    {
      try
      {
        state.abort ();
        dismissProgress ();
        state.cancel ();
      }
      catch (Exception ignored)
      {
      }
    }

    finish ();
    
    // go to the login activity only if the executor is in the foreground
    if (!paused)
    {
      Intent closeIntent = new Intent ("hr.telleza.android.zabaPS.action.LOGIN");
      closeIntent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity (closeIntent);
    }
    
  }


  /**
   * Closes the progress dialog RIGHT NOW. 
   */
  protected final void dismissProgress ()
  {
    // Dismiss failures are ignored, for example when the window is already gone; the reference is
    // always cleared.
    final Dialog doomedDialog = progressDialog;
    if (doomedDialog != null)
    {
      try {doomedDialog.dismiss ();} catch (Throwable tossed) {};
      progressDialog = null;
    }
  }


  /**
   * Starts true and is only false between onResume and onPause; isLocked reports this value.
   */
  private boolean paused = true;
  /**
   * From {@link Lockable} interface.
   */
  @Override
  public final boolean isLocked ()
  {
    return paused;
  }


  protected final void startTask ()
  {
    state.start (this, task);
  }


  @Override
  public void finish ()
  {
    // Drops this executor's pending task so the static table does not keep it after finishing.
    pendingTasks.remove (getIntent ().getIntExtra (
        "hr.telleza.android.TASK_EXECUTOR_TASK", -1));
    
    if (getApplication() instanceof SessionManager) {
      app.hideLoading ();
    }

    super.finish ();
  }


  /**
   * Called when the activity is starting.
   * <p>
   * If the activity is being re-initialized after a configuration change,
   * {@link TaskRunner#attach(TaskExecutor)} is asked to attach to this
   * activity. Otherwise a new task runner is created and the required task is
   * started using it.
   * <p>
   * By default, the task extras are mapped directlly to dialog messages or the
   * activity title.
   */
  @Override
  protected void onCreate (Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);
    
    sessionLock = SessionLock.create (this, this);

    app = (SessionManager) getApplication ();

    // Defaults to canceled so that any early finish reports no success.
    setResult (RESULT_CANCELED);
    task = (Task) pendingTasks.get (getIntent ().getIntExtra (
        "hr.telleza.android.TASK_EXECUTOR_TASK", -1));

    if (task == null)
      finish ();
    else
    {
      requestWindowFeature (Window.FEATURE_NO_TITLE);
      
      // start the loading bar before task is running
      if (getApplication() instanceof SessionManager) {
        app.showLoading ();
      }
      
      // A runner kept over a configuration change is reattached instead of starting the task
      // again.
      Object state = getLastNonConfigurationInstance ();

      if (state != null && state instanceof TaskRunner)
      {
        this.state = (TaskRunner) state;
        this.state.attach (this);

        if (this.state.isRunning ())
          showProgress (this.state.getTitle (), this.state.getMessage ());
      }
      else
      {
        this.state = new TaskRunner ();

        if (showTitle)
        {
          CharSequence title = getIntent ().getCharSequenceExtra (
              "hr.telleza.android.TASK_EXECUTOR_TITLE");

          //FIXME da li je zaista ovo potrebno
          if (title == null)
            title = getIntent ().getStringExtra (
                "hr.telleza.android.TASK_EXECUTOR_TITLE");
          
          // A blank title counts as no title.
          if (title != null && title.toString ().trim ().length () == 0) 
            title = null;
          
          this.state.setTitle (title);
        }

        CharSequence message = getIntent ().getCharSequenceExtra (
            "hr.telleza.android.TASK_EXECUTOR_MESSAGE");
        //FIXME da li je zaista ovo potrebno
        if (message == null)
          message = getIntent ().getStringExtra (
              "hr.telleza.android.TASK_EXECUTOR_MESSAGE");
        
        if (message == null) message = getText (R.string.z);
        this.state.setMessage (message);

        CharSequence secondaryMessage = getIntent ().getCharSequenceExtra (
            "hr.telleza.android.TASK_EXECUTOR_PRE_CONFIRMATION_MESSAGE");
        this.state.setSecondaryText (secondaryMessage);

        message = getIntent ().getCharSequenceExtra (
            "hr.telleza.android.TASK_EXECUTOR_SUCESS_MESSAGE");
        this.state.setPositiveText (message);
        
        // With a pre-confirmation message the task waits for the confirm button; otherwise it
        // starts at once.
        if (secondaryMessage != null)
          // confirmation dialog
          showDialog (0);
        else
          startTask ();
      }
    }
  }


  @Override
  protected Dialog onCreateDialog (final int id)
  {
    AlertDialog.Builder builder = null;
    CharSequence message;

    switch (id)
    {
      // forced update
      case 6:
        String title = getString (R.string.y);

        VersionInfo info = state.getVersionInfo ();
        String url = info != null && info.getUrl () != null?
                     info.getUrl () :
                     getString (R.string.w);

        String proceed = getString (R.string.u);
        MarketClickListener actionListener = new MarketClickListener (
            this);

        String cancel = getString (R.string.a);
        CloseClickListener cancelListener = new CloseClickListener (
            this);
        
        builder = new AlertDialog.Builder (this)
          .setCancelable (true)
          .setTitle (title)
          .setMessage (url)
          .setPositiveButton (proceed, actionListener)
          .setNegativeButton (cancel, cancelListener);
        break;

      // recommended update
      case 7:
        title = getString (R.string.y);
        
        info = state.getVersionInfo ();
        url = info != null && info.getUrl () != null?
                     info.getUrl () :
                     getString (R.string.x);

        proceed = getString (R.string.u);
        MarketRedirectListener redirectListener = new MarketRedirectListener (
            this);

        String nextTime = getString (R.string.t);
        PostponeClickListener next = new PostponeClickListener (
            this);
        
        cancel = getString (R.string.a);
        FinishClickListener closeListener = new FinishClickListener (
            this);
        
        builder = new AlertDialog.Builder (this)
          .setCancelable (true)
          .setTitle (title)
          .setMessage (url)
          .setPositiveButton (proceed, redirectListener)
          .setNeutralButton (nextTime, next)
          .setNegativeButton (cancel, closeListener);
        break;

      // confirmation before the task is run
      case 0:
        message = state.getSecondaryText ();

        title = showTitle ?
                getString (R.string.g) :
                null;
        
        ConfirmClickListener actionListener2 = new ConfirmClickListener (
            this);
        
        proceed = getString (R.string.d);
        CancelClickListener cancelListener2 = new CancelClickListener (
            this);

        cancel = getString (R.string.b);
        builder = new AlertDialog.Builder (this)
            .setCancelable (false)
            .setTitle (title)
            .setMessage (message)
            .setPositiveButton (proceed, actionListener2)
            .setNegativeButton (cancel, cancelListener2);
        break;

      // success and status dialogs
      case 4:
      case 1:
      case 2:
      case 3:
        
        // Dialog 4 shows the success text, dialogs 1 to 3 the status text; every one leads to
        // finishing with the runner's result.
        message = id == 4?
                  state.getPositiveText () :
                  state.getNegativeText ();

        title = null;

        if (showTitle)
        {
          switch (id)
          {
            case 1:
            case 4:
              title = getString (R.string.f);
              break;

            case 2:
              title = getString (
                  R.string.e,
                  Integer.valueOf (state.getResultCode ()));
              break;

            case 3:
              title = getString (R.string.h);
              break;
          }
        }

        RetryClickListener resultListener = new RetryClickListener (this);
        proceed = getString (R.string.c);
        
        builder = new AlertDialog.Builder (this)
            .setCancelable (false)
            .setTitle (title)
            .setMessage (message)
            .setPositiveButton (proceed, resultListener);
        break;
    }

    // Unknown dialog ids produce no dialog.
    return builder != null? builder.create () : null;
  }


  @Override
  protected void onDestroy ()
  {
    super.onDestroy ();

    sessionLock.unregister ();
  }

  
  @Override
  public boolean onKeyDown (int keyCode, KeyEvent event)
  {
    // The search key is consumed so it cannot leave the executor while a task runs.
    return keyCode == KeyEvent.KEYCODE_SEARCH
           ||
           super.onKeyDown (keyCode, event);
  }


  @Override
  protected void onPause ()
  {
    paused = true;

    super.onPause ();
  }


  @Override
  protected void onResume ()
  {
    paused = false;
    super.onResume ();
  }


  /**
   * Retains the task runner across configuration changes.
   */
  @Override
  public Object onRetainNonConfigurationInstance ()
  {
    // The progress dialog is dismissed and the runner detached so the old activity is not kept
    // across the configuration change.
    final Dialog doomedDialog = progressDialog;
    if (doomedDialog != null)
    {
      try {doomedDialog.dismiss ();} catch (Throwable tossed) {};
    }

    if (state != null)
    {
      state.attach (null);
    }

    return state;

  }

  
  /**
   * Disables the search key.
   */
  @Override 
  public boolean onSearchRequested () { 
  return false;
  } 
}
