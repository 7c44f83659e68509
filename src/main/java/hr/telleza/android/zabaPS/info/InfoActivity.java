/*
 * Top-level info menu with four entries. Entries 0 and 1 are enabled only when countAccounts finds
 * an account in the list passed in the intent. When tapped, they open AccountChooserActivity with
 * that list, account types 0 to 3, rights mode 0, a title and the activity to open after a choice.
 * Entry 0 also forwards the POSLOVNI_SUBJEKT extra and the all-accounts flag and continues to
 * AccountDetailsDispatcherActivity; entry 1 asks for a currency choice and continues to
 * AccountSearchActivity. Entries 2 and 3 open the exchange rate and currency converter forms
 * directly.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.adapter.RowHolder;
import hr.telleza.android.zabaPS.AccountChooserActivity;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;

public class InfoActivity
    extends ZabaPSActivity
    implements AdapterView.OnItemClickListener
{
    /**
     * Filled in the constructor with 0, 1, 2 and 3; it is passed to countAccounts and forwarded to
     * the chooser as the allowed account types.
     */
    private int[] accountTypes;

    public InfoActivity()
    {
        super();

        accountTypes = new int[4];

        for( int i = 0; i < accountTypes.length; i++ )
            accountTypes[i] = i + 0;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.row_layout );
        setTitle( R.string.info );

        final String[] items = getResources().getStringArray( R.array.info_menu_values );

        // Every entry starts enabled, and only the first two are then tied to the account count.
        final boolean[] enabledFlags = new boolean[items.length];

        for( int i = 0; i < enabledFlags.length; i++ )
            enabledFlags[i] = true;

        // The same account list extra is read again from the intent when entry 0 or 1 is tapped.
        final Parcelable[] parcelables = getIntent().getParcelableArrayExtra( "hr.telleza.android.zabaPS.ACCOUNT_LIST" );

        enabledFlags[0] = ( AccountChooserActivity.countAccounts( parcelables, accountTypes, 0 ) > 0 );
        enabledFlags[1] = ( AccountChooserActivity.countAccounts( parcelables, accountTypes, 0 ) > 0 );

        final ListView listView = (ListView) findViewById( R.id.row_listview );

        listView.setAdapter( new RowAdapter( this, R.layout.row, items, enabledFlags, null ) );
        listView.setOnItemClickListener( this );
    }

    @Override
    public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id )
    {
        final RowHolder holder = (RowHolder) view.getTag();

        Intent intent;

        // The cases depend on the order of info_menu_values in the resource; positions above 3 do
        // nothing.
        switch( position )
        {
            case 0:
                // The holder's enabled flag is checked here, so a disabled entry opens nothing.
                if( holder.isEnabled() )
                {
                    intent = new Intent( this, AccountChooserActivity.class );

                    intent.putExtra( "hr.telleza.android.zabaPS.ACCOUNT_LIST",
                                     getIntent().getParcelableArrayExtra( "hr.telleza.android.zabaPS.ACCOUNT_LIST" ) );

                    intent.putExtra( "hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) getIntent().getParcelableExtra( "hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT" ) );

                    intent.putExtra( "hr.telleza.android.zabaPS.ACCOUNT_TYPES", accountTypes );
                    intent.putExtra( "hr.telleza.android.zabaPS.RIGHTS_MODE", 0 );
                    intent.putExtra( "hr.telleza.android.zabaPS.HAS_ALL_ACCOUNTS", true );
                    // RESULT_ACTIVITY carries a Class object, which is Serializable and so fits in
                    // an intent extra.
                    intent.putExtra( "hr.telleza.android.zabaPS.RESULT_ACTIVITY", AccountDetailsDispatcherActivity.class );
                    intent.putExtra( "hr.telleza.android.zabaPS.ACTIVITY_TITLE", getString( R.string.accountsBalance ) );

                    startActivity( intent );
                }

                break;
            case 1:
                if( holder.isEnabled() )
                {
                    intent = new Intent( this, AccountChooserActivity.class );

                    intent.putExtra( "hr.telleza.android.zabaPS.ACCOUNT_LIST",
                                     getIntent().getParcelableArrayExtra( "hr.telleza.android.zabaPS.ACCOUNT_LIST" ) );

                    intent.putExtra( "hr.telleza.android.zabaPS.ACCOUNT_TYPES", accountTypes );
                    intent.putExtra( "hr.telleza.android.zabaPS.RIGHTS_MODE", 0 );
                    intent.putExtra( "hr.telleza.android.zabaPS.CHOOSE_CURRENCY", true );
                    intent.putExtra( "hr.telleza.android.zabaPS.RESULT_ACTIVITY", AccountSearchActivity.class );
                    intent.putExtra( "hr.telleza.android.zabaPS.ACTIVITY_TITLE", getString( R.string.traffic ) );

                    startActivity( intent );
                }

                break;
            case 2:
                startActivity( new Intent( this, ExchangeRatesActivity.class ) );

                break;
            case 3:
                startActivity( new Intent( this, CurrencyConverterActivity.class ) );

                break;
        }
    }
}
