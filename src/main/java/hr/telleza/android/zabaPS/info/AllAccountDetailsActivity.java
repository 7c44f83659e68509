/*
 * Builds a balance overview with one row per account from a remote response, matching each payload
 * record to a Racun from the intent by account number. A non-null message in the record becomes
 * the row's subtitle; otherwise the subtitle is built according to the account's type, and the
 * record is attached as the row tag. Tapping a tagged row repackages the record, without its first
 * two entries, as a new OpenResponse and opens AccountDetailsActivity with it.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.TwoLineAdapter;
import hr.telleza.android.adapter.TwoLineHolder;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.Racun;

public class AllAccountDetailsActivity
    extends ZabaPSActivity
    implements AdapterView.OnItemClickListener
{
    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.simple_listview_layout );
        setTitle( R.string.accountBalanceOverview );

        final Intent intent = getIntent();

        final Parcelable[] parcelables = intent.getParcelableArrayExtra( "hr.telleza.android.zabaPS.RESULT_DATA" );
        final Object[] payloadData = ( (OpenResponse) intent.getParcelableExtra( "hr.telleza.android.REMOTING_RESPONSE" ) ).getPayload();

        final String[] titles = new String[payloadData.length];
        final String[] subtitles = new String[payloadData.length];

        final Object[] tags = new Object[payloadData.length];

        for( int i = 0; i < payloadData.length; i++ )
        {
            // Each record has the account number at 0 and an optional message at 1; the layout of
            // the remaining entries depends on the account type.
            final Object[] payloadObj = (Object[]) payloadData[i];

            final String account = (String) payloadObj[0];
            final String message = (String) payloadObj[1];

            Racun racun = null;

            // Linear search over the passed accounts; the first one whose account number is equal
            // is used.
            for( Parcelable p : parcelables )
            {
                if( ( (Racun) p ).accountNumber.equals( account ) )
                {
                    racun = (Racun) p;
                    break;
                }
            }

            titles[i] = Racun.trimAccount( account );

            // Rows that show a message get no tag, so onItemClick ignores taps on them.
            if( message != null )
                subtitles[i] = message;
            else
                switch( racun.type )
                {
                    case 0:
                        subtitles[i] = (String) payloadObj[3];
                        tags[i] = new Object[] { racun, payloadObj };
                        break;
                    case 1:
                        // Type 1 records hold a count at index 2, followed by groups of three
                        // entries; the first two entries of each group make one line. For example,
                        // a count of 2 reads indexes 3 and 4, then 6 and 7.
                        int count = ( (Integer) payloadObj[2] ).intValue();
                        int index = 3;

                        String lines = "";

                        for( int j = 0; j < count; j++ )
                        {
                            lines += ((String) payloadObj[index]) + " " + ((String) payloadObj[index + 1]) + "\n";

                            index += 3;
                        }

                        // trim removes the newline left after the last line.
                        subtitles[i] = lines.trim();
                        tags[i] = new Object[] { racun, payloadObj };
                        break;
                    case 2:
                    case 3:
                        subtitles[i] = (String) payloadObj[2];
                        tags[i] = new Object[] { racun, payloadObj };
                        break;
                    // Unknown types get neither a subtitle nor a tag.
                    default:
                        break;
                }
        }

        ListView listView = (ListView) findViewById( R.id.listview );

        listView.setAdapter( new TwoLineAdapter( this, R.layout.row_two_line, titles, subtitles, tags, true ) );
        listView.setOnItemClickListener( this );
    }

    @Override
    public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id )
    {
        final TwoLineHolder viewHolder = (TwoLineHolder) view.getTag();
        final Object[] data = (Object[]) viewHolder.getTag();

        if( ( data != null ) && ( data[1] != null ) )
        {
            final Object[] content = (Object[]) data[1];

            final Racun account = (Racun) data[0];

            // Wraps the record in an OpenResponse so that it travels under the same
            // REMOTING_RESPONSE extra that a remote call result uses.
            final OpenResponse response = new OpenResponse( 0, null );
            // Skips the account number and message; for example, a record of length 6 yields
            // entries 2 to 5.
            response.setPayload( ArrayUtils.subArray( (Object[]) data[1], 2, content.length - 2 ) );

            Intent intent = new Intent( this, AccountDetailsActivity.class );

            intent.putExtra( "hr.telleza.android.zabaPS.RESULT_DATA", (Parcelable) account );
            intent.putExtra( "hr.telleza.android.REMOTING_RESPONSE", response );

            startActivity( intent );
        }
    }
}
