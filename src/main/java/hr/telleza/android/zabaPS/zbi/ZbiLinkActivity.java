/*
 * Shows the actions from the zbi_actions array for the account passed in ZBI_LINK_ACCOUNT, titled
 * with its stripped number. The tapped position picks the next screen. Position 0 opens account
 * details, position 1 goes through ZbiChooserActivity to pick a fund before ZbiSearchActivity, and
 * any other position goes straight to ZbiSearchActivity. Each forwarded intent carries the
 * account, and positions from 1 up are passed on as SEARCH_TYPE.
 */
package hr.telleza.android.zabaPS.zbi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.info.AccountDetailsDispatcherActivity;
import hr.telleza.android.zabaPS.model.Racun;

public class ZbiLinkActivity extends ZabaPSActivity implements 
AdapterView.OnItemClickListener

{
	
	private Racun account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_layout);
		
		account = getIntent().getParcelableExtra("hr.telleza.android.zabaPS.ZBI_LINK_ACCOUNT");
		// ZBI_LINK_ACCOUNT is required here: without it account is null and this call throws.
		setTitle(account.strippedAccountNumber());
		
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new RowAdapter(this, R.layout.one_line_pic, 
				getResources().getStringArray(R.array.zbi_actions), null,
				null)
		);

		list.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions double as search types downstream, so reordering zbi_actions changes which
		// remote operation and result layout each row gets.
		switch (position) {
		case 0:
			Intent i = new Intent(this, AccountDetailsDispatcherActivity.class);
			i.putExtra("hr.telleza.android.zabaPS.RESULT_DATA",
					(Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.ZBI_LINK_ACCOUNT"));
			startActivity(i);
			break;
		case 1:
			Intent intent = new Intent(this, ZbiChooserActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.RESULT_ACTIVITY", ZbiSearchActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACTIVITY_TITLE", getString(R.string.zbi_all_title));
			// Only type 1 needs a fund, hence the detour through the chooser, which carries these
			// extras on to ZbiSearchActivity.
			intent.putExtra("hr.telleza.android.zabaPS.SEARCH_TYPE", position);
			intent.putExtra("hr.telleza.android.zabaPS.ZBI_LINK_ACCOUNT",
					(Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.ZBI_LINK_ACCOUNT"));
			startActivity(intent);
			break;
		default:
			intent = new Intent(this, ZbiSearchActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.SEARCH_TYPE", position);
			intent.putExtra("hr.telleza.android.zabaPS.ZBI_LINK_ACCOUNT",
					(Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.ZBI_LINK_ACCOUNT"));
			startActivity(intent);
			break;
		}
	}
}
