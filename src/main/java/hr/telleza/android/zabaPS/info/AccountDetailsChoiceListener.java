/*
 * Dialog click handler that shows the section picked in a choice dialog in the owning activity's
 * list, then closes the dialog.
 */
package hr.telleza.android.zabaPS.info;

import android.content.DialogInterface;

final class AccountDetailsChoiceListener
    implements DialogInterface.OnClickListener
{
    final AccountDetailsActivity activity;

    AccountDetailsChoiceListener( AccountDetailsActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( final DialogInterface dialog, final int which )
    {
        // which is the index of the tapped dialog item and is used directly as the index into
        // sections.
        activity.listView.setAdapter( activity.sections[which] );

        dialog.dismiss();
    }
}
