/*
 * Sends each request over the wrapped channel; after a response with one of the listed codes, the
 * next call first sends a getChallenge request. The challengePending flag carries that state
 * between calls.
 */
package hr.telleza.android.remoting.open.challenge;

import hr.telleza.android.remoting.RemotingChannel;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;

public final class ChallengeRetryRemoting extends RemotingDelegate
{
  /**
   * Set when the last response requires a new challenge to be fetched before
   * the next request.
   */
  private boolean challengePending = false;


  public ChallengeRetryRemoting (RemotingChannel connection)
  {
    super (connection);
  }


  @Override
  protected final OpenResponse process (OpenRequest request)
  {
    OpenResponse response;

    if (challengePending)
    {
      OpenRequest challengeRequest = new OpenRequest ();
      challengeRequest.setAppName ("getChallenge");
      response = connection.execute (challengeRequest);

      // If the challenge request fails, its response is returned and the caller's request is not
      // sent. The flag stays set, so the next call tries the challenge again.
      if (!StatusCodes.isSuccess (response.getCode ())) return response;
      
    }

    challengePending = false;
    response = connection.execute (request);

    switch (response.getCode ())
    {
      case 1000:
      case 999:
      case 1004:
      case 1003:
      case 2000:
      case 2002:
        challengePending = true;
    }

    return response;
  }
}
