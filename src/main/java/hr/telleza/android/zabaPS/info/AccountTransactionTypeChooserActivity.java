/*
 * Lets the user pick one of three traffic types for an account and currency passed in the intent,
 * then requests the first page of that account's traffic. Each row carries an Integer payload, 10,
 * 11 or 12 in string-array order, and the tapped row's payload becomes slot 11 of a 13-entry
 * argument array. TaskExecutor runs the remote call and opens AccountTrafficListActivity with the
 * result.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.adapter.RowHolder;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.Racun;

public class AccountTransactionTypeChooserActivity
    extends ZabaPSActivity
    implements AdapterView.OnItemClickListener
{
    private String currency = null;
    /**
     * Both are read from the launching intent in onCreate and reused on every tap.
     */
    private Racun account = null;

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.row_layout );

        account = (Racun) getIntent().getParcelableExtra( "hr.telleza.android.zabaPS.RESULT_DATA" );

        currency = getIntent().getStringExtra( "hr.telleza.android.zabaPS.RESULT_CURRENCY" );

        setTitle( account.strippedAccountNumber() );

        final String[] values = getResources().getStringArray( R.array.account_traffic_types );

        // Must have as many entries as account_traffic_types, because payload k goes with label k.
        final Integer[] payloads = new Integer[] { new Integer( 10 ), new Integer( 11 ), new Integer( 12 ) };

        ListView listView = (ListView) findViewById( R.id.row_listview );

        listView.setAdapter( new RowAdapter( this, R.layout.row, values, payloads ) );
        listView.setOnItemClickListener( this );
    }

    @Override
    public void onItemClick( final AdapterView<?> parent, final View view, int position, long id )
    {
        RowHolder holder = (RowHolder) view.getTag();

        // Sends the 13 arguments that AccountTrafficListActivity reads back from its intent.
        Object[] arguments = new Object[13];

        arguments[0] = account.accountNumber;
        arguments[1] = currency;
        // Slots 2 to 10, the dates and other filter fields that the list screen reads back, are
        // sent as null.
        arguments[2] = null;
        arguments[3] = null;
        arguments[4] = null;
        arguments[5] = null;
        arguments[6] = null;
        arguments[7] = null;
        arguments[8] = null;
        arguments[9] = null;
        arguments[10] = null;
        // The chosen type code, 10, 11 or 12, goes in slot 11 and the page step in slot 12 is 0.
        arguments[11] = holder.getTag();
        arguments[12] = new Integer( 0 );

        final Intent intent = TaskExecutor.createIntent( this, new RemotingTask( app, true, "getPrometi3HUB3", arguments ),
                                                         null, null, AccountTrafficListActivity.class );

        startActivity( intent );
    }
}
