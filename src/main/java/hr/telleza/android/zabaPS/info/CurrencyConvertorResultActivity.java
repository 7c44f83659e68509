/*
 * Shows the result of a currency conversion as two rows built from the request arguments and the
 * response payload. The first row shows the currency pair with a date label. The second shows
 * argument 3 with the source currency, and the converted figure from payload slot 0 with the
 * target currency. The options menu offers a return to MainMenu that clears the screens above it.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.Date;

import hr.telleza.android.adapter.TwoLineAdapter;
import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.zabaPS.MainMenu;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;

public class CurrencyConvertorResultActivity
    extends ZabaPSActivity
{
    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.simple_listview_layout );
        setTitle( R.string.currencyConverter );

        final OpenResponse response = (OpenResponse) getIntent().getParcelableExtra( "hr.telleza.android.REMOTING_RESPONSE" );
        final Object[] arguments = (Object[]) getIntent().getSerializableExtra( "hr.telleza.android.REMOTING_ARGUMENTS" );

        final Object[] payloadData = response.getPayload();

        // Argument 4 is the chosen date in dd.MM.yyyy format, parsed in the server clock's time
        // zone so that it is compared with the server's date rather than the device's.
        final Date exchangeDate = DateUtils.parseDate( (String) arguments[4], "dd.MM.yyyy", ServerClock.getInstance().getTimeZone() );
        final Date today = ServerClock.getInstance().getServerDate();

        final int compare = DateUtils.compareDate( exchangeDate, today );

        // A date on or after the server's today shows the current-rate label; an earlier date
        // shows the past-date label followed by the date text from argument 4.
        String dateLabel = ( compare >= 0 ) ? getString( R.string.exchKeyDateCurrent )
                                : getString( R.string.exchKeyDate ) + arguments[4];

        // Arguments 0 and 1 are the source and target currency codes, so the first title reads
        // source -> target.
        final String[] titlesArr = { (String) arguments[0] + " -> " + (String) arguments[1],
                                    (String) arguments[3] + " " + (String) arguments[0] };
        final String[] subTitlesArr = { dateLabel, "= " + (String) payloadData[0] + " " + (String) arguments[1] };

        ListView listView = (ListView) findViewById( R.id.listview );

        listView.setAdapter( new TwoLineAdapter( this, R.layout.row_two_line, titlesArr, subTitlesArr, null, true ) );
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
                final Intent intent = new Intent( this, MainMenu.class );

                // CLEAR_TOP returns to an existing MainMenu in the task and closes the activities
                // above it; finish() also closes this screen.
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
