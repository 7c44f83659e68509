/*
 * Update button of the forced-update dialog: opens the store details page through an ACTION_VIEW
 * intent, then finishes the executor as canceled and expires the session.
 */
package hr.telleza.android.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketClickListener
             implements DialogInterface.OnClickListener
{
  final TaskExecutor executor;


  /**
   * Constructs a listener that opens the market page of the application.
   */
  MarketClickListener (TaskExecutor executor)
  {
    this.executor = executor;
  }


  @Override
  public final void onClick (DialogInterface dialog, int which)
  {
    Intent intent = new Intent (Intent.ACTION_VIEW);
    
    intent.setData (Uri.parse ("market://details?id=hr.telleza.android.zabaPS"));

    // A failure to start the viewer is only printed, so the executor still finishes.
    try
    {
      executor.startActivity (intent);
    }
    catch (Exception e)
    {
      e.printStackTrace ();
    }

    executor.setResult (executor.RESULT_CANCELED);
    executor.finish ();
    executor.app.expireSession ();
  }
}
