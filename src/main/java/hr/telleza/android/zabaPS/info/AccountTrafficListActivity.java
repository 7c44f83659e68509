/*
 * Lists an account's traffic returned by a remote call, grouped into sections, and pages through
 * it. onCreate copies the 13 request arguments from the intent into fields and takes the paging
 * flags and the effective date range from the response payload. It then walks the payload in
 * 12-entry records and starts a new section whenever the section name changes. Tapping a row opens
 * AccountTrafficDetailsActivity with that row's record. The previous and next menu items rebuild
 * the same argument array with a page step of -1 or 1, rerun the call through TaskExecutor into a
 * new instance of this activity, and finish the current one.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.CompositeAdapter;
import hr.telleza.android.adapter.RowViewAdapter;
import hr.telleza.android.adapter.RowViewHolder;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.utils.StringUtils;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.Racun;

public class AccountTrafficListActivity
    extends ZabaPSActivity
    implements AdapterView.OnItemClickListener
{
    /**
     * Set from payload slots 0 and 1; they enable or disable the previous and next menu items.
     */
    private boolean allowPrevious;
    private boolean allowNext;

    /**
     * Request arguments are kept so that a page request can resend them, changing only the step in
     * slot 12.
     */
    private String accountId;
    private String currency;
    private String dateFrom;
    private String dateTo;
    private String subjectId;
    private String productCode;
    private String branchCode;
    private String typeCode;
    private String statusCode;
    private String reference;
    private String description;

    private Integer direction;
    private Integer pageIndex;

    private ListView listView;

    public AccountTrafficListActivity()
    {
        super();
    }

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.simple_listview_layout );

        final OpenResponse response = (OpenResponse) getIntent().getParcelableExtra( "hr.telleza.android.REMOTING_RESPONSE" );
        final Object[] arguments = (Object[]) getIntent().getSerializableExtra( "hr.telleza.android.REMOTING_ARGUMENTS" );

        final Object[] payloadData = response.getPayload();

        accountId = (String) arguments[0];
        currency = (String) arguments[1];
        dateFrom = (String) arguments[2];
        dateTo = (String) arguments[3];
        subjectId = (String) arguments[4];
        productCode = (String) arguments[5];
        branchCode = (String) arguments[6];
        typeCode = (String) arguments[7];
        statusCode = (String) arguments[8];
        reference = (String) arguments[9];
        description = (String) arguments[10];
        direction = (Integer) arguments[11];
        pageIndex = (Integer) arguments[12];

        allowPrevious = ( (Boolean) payloadData[0] ).booleanValue();
        allowNext = ( (Boolean) payloadData[1] ).booleanValue();
        // The response's dates replace the requested ones, so a later page request sends the dates
        // the server reported; the type chooser sends null for both.
        dateFrom = (String) payloadData[2];
        dateTo = (String) payloadData[3];

        setTitle( getString( R.string.traffic ) + " " + Racun.trimAccount( accountId ) );

        // The first record's section name sits at payload slot 4, so the loop's first comparison
        // matches and no empty section is added before it.
        String sectionName = (String) payloadData[4];

        CompositeAdapter adapter = new CompositeAdapter( this, R.layout.section, R.id.section_title );

        RowViewAdapter rowAdapter = new RowViewAdapter( this, R.layout.check_two_line );

        // each traffic row occupies 12 consecutive payload entries
        for( int i = 4; i < payloadData.length; i += 12 )
        {
            // Offset 2 of each record holds the direction code; 11 marks a credit row and is
            // passed to the row adapter as a Boolean.
            boolean credit = ( 11 == ( (Integer) payloadData[i + 2] ).intValue() );
            String accountSection = (String) payloadData[i + 0];

            // A section closes only when the name changes, so records must arrive grouped: a name
            // that appears again later starts a second section with the same title.
            if( !accountSection.equals( sectionName ) )
            {
                adapter.addSection( sectionName, rowAdapter );

                sectionName = accountSection;

                rowAdapter = new RowViewAdapter( this, R.layout.check_two_line );
            }

            // The title comes from offset 5, or from offset 8 when offset 5 trims to null; if both
            // are null, the title stays null.
            String title = StringUtils.trimToNull( (String) payloadData[i + 5], true );
            String fallbackTitle = StringUtils.trimToNull( (String) payloadData[i + 8], true );

            if( ( fallbackTitle != null ) && ( title == null ) )
                title = fallbackTitle;

            // The record starting at i is attached to the row, and onItemClick later forwards it
            // as the details array that AccountTrafficDetailsActivity indexes through
            // displayOrder.
            rowAdapter.addCheckItem( title, (String) payloadData[i + 1], ArrayUtils.subArray( payloadData, i, 12 ),
                                     Boolean.valueOf( credit ) );
        }

        // Adds the last open section, which the loop itself never closes.
        adapter.addSection( sectionName, rowAdapter );

        listView = (ListView) findViewById( R.id.listview );

        listView.setAdapter( adapter );
        listView.setOnItemClickListener( this );
    }

    @Override
    public boolean onCreateOptionsMenu( final Menu menu )
    {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate( R.menu.menu_info, menu );
        inflater.inflate( R.menu.menu_traffic, menu );

        // The menu item states follow the paging flags read in onCreate.
        menu.findItem( R.id.previousList ).setEnabled( allowPrevious );
        menu.findItem( R.id.nextList ).setEnabled( allowNext );

        return true;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, final View view, int position, long id )
    {
        RowViewHolder holder = (RowViewHolder) view.getTag();

        Intent intent = new Intent( this, AccountTrafficDetailsActivity.class );

        // The row holder's tag is cast back to the record array given to addCheckItem.
        intent.putExtra( "hr.telleza.android.zabaPS.TRAFFIC_DETAILS", (Object[]) holder.getTag() );

        startActivity( intent );
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
    {
        boolean result = true;

        switch( item.getItemId() )
        {
            case R.id.previousList:
            case R.id.nextList:
                // Requests carry the 13 arguments in the slots that onCreate read them from.
                Object[] arguments = new Object[13];

                arguments[0] = accountId;
                arguments[1] = currency;
                arguments[2] = dateFrom;
                arguments[3] = dateTo;
                arguments[4] = subjectId;
                arguments[5] = productCode;
                arguments[6] = branchCode;
                arguments[7] = typeCode;
                arguments[8] = statusCode;
                arguments[9] = reference;
                arguments[10] = description;
                arguments[11] = direction;
                // Slot 12 becomes the page step: 1 for next and -1 for previous, where the type
                // chooser sends 0 for the first page.
                arguments[12] = new Integer( ( item.getItemId() == R.id.nextList ) ? 1 : -1 );

                final RemotingTask task = new RemotingTask( app, true, "getPrometi3HUB3", arguments );

                // The result opens a fresh AccountTrafficListActivity, and finish() then removes
                // this one, so paging replaces the list screen instead of stacking copies.
                Intent intent = TaskExecutor.createIntent( this, task, null, null,
                                                           AccountTrafficListActivity.class );

                startActivity( intent );

                finish();

                break;
            default:
                result = super.onOptionsItemSelected( item );
        }

        return result;
    }
}
