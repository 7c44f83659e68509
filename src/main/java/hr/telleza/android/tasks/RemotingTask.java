/*
 * Runs one remote call through the session manager's remote service and records the outcome in the
 * launching intent. execute clears earlier remoting extras and takes the arguments from the
 * constructor or from the intent. It then sends an OpenRequest and copies the response code and
 * message into the task status. When the call succeeds and both a payload and a serializer exist,
 * it also builds a Parcelable from the payload.
 */
package hr.telleza.android.tasks;

import android.content.Intent;
import android.os.Parcelable;

import hr.telleza.android.SessionManager;
import hr.telleza.android.parcel.ParcelableFactory;
import hr.telleza.android.parcel.ValueReader;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.utils.StringUtils;

public class RemotingTask extends Task
{
  protected SessionManager                app;

  protected boolean                       sendArguments;

  protected boolean                       forceRefresh;

  protected String                        method;

  protected ParcelableFactory             serializer;

  protected OpenResponse                  response;

  protected Parcelable            serializedResponse;
  
  protected Object []                     arguments;

  protected boolean                       includeResponse;

  protected boolean                       readArgsFromIntent;

  /**
   * Reads the arguments from the intent and uses no serializer.
   */
  public RemotingTask (SessionManager app,
                       boolean sessionRequired,
                       String method)
  {
    this (app, sessionRequired, method, true, null, null);
  }


  /**
   * Uses the given arguments; any arguments extra already in the intent is removed first.
   */
  public RemotingTask (SessionManager app,
                       boolean sessionRequired,
                       String method,
                       Object [] arguments)
  {
    this (app, sessionRequired, method, false, arguments, null);
  }


  public RemotingTask (SessionManager app,
                       boolean sessionRequired,
                       String method,
                       boolean readArgsFromIntent,
                       Object [] arguments,
                       ParcelableFactory serializer)
  {

    this.app = app;
    this.method = method;
    this.arguments = arguments;
    this.readArgsFromIntent = readArgsFromIntent;
    this.serializer = serializer;
    this.sessionRequired = sessionRequired;
    sendArguments = true;
    forceRefresh = false;
    includeResponse = true;
  }


  @Override
  public void execute (Intent intent)
  {

    try
    {

      // With constructor arguments, a stale arguments extra is dropped; when arguments come from
      // the intent, the extra is kept.
      if (!readArgsFromIntent)
      {
        intent.removeExtra ("hr.telleza.android.REMOTING_ARGUMENTS");
      }

      intent.removeExtra ("hr.telleza.android.REMOTING_RESPONSE");
      intent.removeExtra ("hr.telleza.android.REMOTING_RESPONSE_VERSION");
      intent.removeExtra ("hr.telleza.android.REMOTING_SERIALIZED_RESPONSE");

      // A missing extra gives null arguments, which are still passed as the request parameters.
      if (readArgsFromIntent)
        arguments = (Object []) intent
            .getSerializableExtra ("hr.telleza.android.REMOTING_ARGUMENTS");

      if (arguments != null && sendArguments)
        intent.putExtra ("hr.telleza.android.REMOTING_ARGUMENTS", arguments);

      intent.putExtra ("hr.telleza.android.REMOTING_METHOD", method);
      
      OpenRequest req = new OpenRequest();
      req.setAppName(method);
      req.setParameters(arguments);
      
      if (forceRefresh)
        req.setForceRefresh(true);

      response = app.getRemoteService ().execute (req);

      req.close();
      
      // A null result leaves the status message unset, so the finally block writes no message
      // extra.
      String message = StringUtils.trimToNull(response.getMessage (), true);

      // polju statusCode cemo pridruziti kod iz odgovora trazenog servisa.
      setStatusCode (response.getCode ());
      setStatusMessage (message);

      // Every constructor shown sets includeResponse to true, so the whole response is stored
      // unless a subclass clears the flag.
      if (includeResponse)
        intent.putExtra ("hr.telleza.android.REMOTING_RESPONSE", response);
      intent.putExtra ("hr.telleza.android.REMOTING_RESPONSE_VERSION",
                       response.getVersionInfo ());

      Object [] payload = response.getPayload ();

      // A failed status, a missing payload or no serializer skips this step and leaves only the
      // plain response extras.
      if (payload != null && serializer != null
          && StatusCodes.isSuccess (getStatusCode ()))
      {
        try
        {
          serializedResponse = serializer.create (new ValueReader (payload));

          if (serializedResponse != null)
            intent.putExtra ("hr.telleza.android.REMOTING_SERIALIZED_RESPONSE",
                             serializedResponse);
        }
        catch (Exception e)
        {
          // A serializer failure turns a successful call into status 1005, with the serializer's
          // class name as the message.
          setStatusCode (1005);
          setStatusMessage (serializer.getClass ().getName ());
        }
      }

    }
    finally
    {
      // Runs even when the remote call throws, so the status extra is always written with whatever
      // status the task holds at that point.
      intent.putExtra ("hr.telleza.android.TASK_STATUS", getStatusCode ());

      if (getStatusMessage () != null)
        intent.putExtra ("hr.telleza.android.TASK_STATUS_MESSAGE",
                         getStatusMessage ());
    }

  }


  @Override
  public String toString ()
  {
    return super.toString ();
  }
}
