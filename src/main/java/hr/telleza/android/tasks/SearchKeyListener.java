/*
 * Key listener for the progress dialog that consumes the search key and lets every other key
 * through.
 */
package hr.telleza.android.tasks;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener
             implements DialogInterface.OnKeyListener
{
  final TaskExecutor executor;


  /**
   * Constructs a search key listener.
   */
  SearchKeyListener (TaskExecutor executor)
  {
    this.executor = executor;
  }


  @Override
  public final boolean onKey (
      DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}
