/*
 * Shows one traffic entry as label and value rows. The labels come from a string array resource,
 * and the values come from the serialized movement array passed in the intent, read in the order
 * given by displayOrder. The direction field is turned into a credit or debit label, and it also
 * decides whether the counterparty row reads sender or recipient.
 */
package hr.telleza.android.zabaPS.info;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;

import hr.telleza.android.adapter.TwoLineAdapter;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;

public class AccountTrafficDetailsActivity
    extends ZabaPSActivity
{
    /**
     * Maps display row i to a movement slot; for example, row 2 reads slot 2 and row 3 reads slot
     * 5.
     */
    private static final int[] displayOrder = new int[] { 0, 1, 2, 5, 6, 8, 3, 4, 10, 11, 9 };

    public AccountTrafficDetailsActivity()
    {
        super();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.simple_listview_layout );
        setTitle( R.string.trafficDetails );

        Resources resources = getResources();

        Object[] movement = (Object[]) getIntent().getSerializableExtra( "hr.telleza.android.zabaPS.TRAFFIC_DETAILS" );

        String[] first = resources.getStringArray( R.array.traffic_details );

        String[] second = new String[first.length];

        for( int i = 0; i < first.length; i++ )
            if( movement[displayOrder[i]] == null )
                second[i] = "";
            else if( movement[displayOrder[i]] instanceof String )
                second[i] = (String) movement[displayOrder[i]];

        // Slot displayOrder[2] holds an Integer code rather than text, so the loop leaves row 2
        // unset and it is filled here; the value 11 selects the credit label.
        if( movement[displayOrder[2]] != null )
        {
            boolean credit = 11 == ((Integer) movement[displayOrder[2]]).intValue();

            second[2] = credit ? getString( R.string.credit ) : getString( R.string.debit );
            // Row 3's label changes with the direction: sender for credit entries, recipient
            // otherwise.
            first[3] = credit ? getString( R.string.sender ) : getString( R.string.recipient );
        }

        ListView listView = (ListView) findViewById( R.id.listview );

        listView.setAdapter( new TwoLineAdapter( this, R.layout.row_two_line, first, second, null, true ) );
    }
}
