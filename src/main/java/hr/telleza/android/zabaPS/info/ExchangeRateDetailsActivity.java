/*
 * Shows exchange rate details for one currency as label and value rows, with labels from a string
 * array and values from the first eight payload entries. For BAM and RSD, compared without regard
 * to case, the eighth row is dropped from both labels and values so that they stay aligned. The
 * options menu returns to MainMenu with CLEAR_TOP and finishes this screen.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import hr.telleza.android.adapter.TwoLineAdapter;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.zabaPS.MainMenu;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;

public class ExchangeRateDetailsActivity
    extends ZabaPSActivity
{
    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.simple_listview_layout );

        Resources resources = getResources();

        final OpenResponse response = (OpenResponse) getIntent().getParcelableExtra( "hr.telleza.android.REMOTING_RESPONSE" );
        final Object[] payloadData = response.getPayload();

        final String currencyCode = getIntent().getStringExtra( "hr.telleza.android.zabaPS.SELECTED_CURRENCY" );

        String[] values = resources.getStringArray( R.array.exchantionRateDetails );
        // Payload entries 0 to 7 are taken as strings, and label k is shown beside value k.
        String[] subValues = ArrayUtils.select( payloadData, new int[] { 0, 1, 2, 3, 4, 5, 6, 7 } );

        if( "BAM".equalsIgnoreCase( currencyCode ) || "RSD".equalsIgnoreCase( currencyCode ) )
        {
            // Both arrays are cut to the same seven entries, so label k still pairs with value k.
            values = ArrayUtils.select( values, new int[] { 0, 1, 2, 3, 4, 5, 6 } );
            subValues = ArrayUtils.select( subValues, new int[] { 0, 1, 2, 3, 4, 5, 6 } );
        }

        // The title appends the currency code exactly as it was passed in the intent.
        setTitle( getString( R.string.exchantionRateDetails ) + " : " + currencyCode );

        ListView listView = (ListView) findViewById( R.id.listview );

        listView.setAdapter( new TwoLineAdapter( this, R.layout.row_two_line, values, subValues, null, true ) );
    }

    @Override
    public boolean onCreateOptionsMenu( final Menu menu )
    {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate( R.menu.menu_info, menu );

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
    {
        boolean result = true;

        switch( item.getItemId() )
        {
            case R.id.info3: // go to mainMenu
                // Brings MainMenu forward and closes the activities above it, and finish() closes
                // this screen as well.
                final Intent intent = new Intent( this, MainMenu.class );

                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

                startActivity( intent );

                finish();

                break;
            default:
                result = super.onOptionsItemSelected( item );
        }

        return result;
    }
}
