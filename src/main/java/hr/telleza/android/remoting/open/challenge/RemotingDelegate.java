/*
 * Base for channels that forward requests to the channel held in connection. Subclasses send their
 * requests through it, and closing the delegate closes that channel.
 */
package hr.telleza.android.remoting.open.challenge;

import hr.telleza.android.remoting.ChainedChannel;
import hr.telleza.android.remoting.RemotingChannel;

public abstract class RemotingDelegate extends ChainedChannel
{
  /**
   * Connection the requests are delegated to.
   */
  protected RemotingChannel connection;


  protected RemotingDelegate (RemotingChannel connection)
  {
    this.connection = connection;
  }


  @Override
  public final void close ()
  {
    connection.close ();
  }
}
