/*
 * Builds a list screen from the account array passed in the intent. The list has one fixed row for
 * starting a new entry, then one row for each account that AccountChooserActivity.filterAccounts
 * keeps for the arguments {4} and -1. Tapping a row reads that row's Racun tag back through the
 * view's RowHolder. A null tag opens ZbiChooserActivity, and an account opens ZbiLinkActivity with
 * that account attached.
 */
package hr.telleza.android.zabaPS.zbi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.CompositeAdapter;
import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.adapter.RowHolder;
import hr.telleza.android.zabaPS.AccountChooserActivity;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.Racun;

import java.util.ArrayList;

public class ZbiActivity extends ZabaPSActivity implements
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_layout);
		setTitle(R.string.zbi_name);

		Parcelable[] racuni = getIntent().getParcelableArrayExtra("hr.telleza.android.zabaPS.ACCOUNT_LIST");
		
		ListView list = (ListView) findViewById(R.id.list);

		CompositeAdapter adapter = new CompositeAdapter(
				this, R.layout.section_top, R.id.label
				);
		adapter.addSection(null, new RowAdapter(this, R.layout.one_line_pic,
				new String[] {
						getString(R.string.zbi_new)
						},
				null)
				);

		Racun[] linked;

		// linked is walked straight away in the loop below, so filterAccounts has to return an
		// array, possibly empty, never null.
		linked = AccountChooserActivity.filterAccounts(racuni, new int[] { 4 }, -1);
		
		ArrayList<String> accounts = new ArrayList<String>();
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < linked.length; i++) {
			accounts.add(linked[i].strippedAccountNumber());
			labels.add(getString(R.string.zbi_zbi));
		}

		// Account rows pass linked as their tags, while the new-entry rows pass null; that
		// difference is what onItemClick tells apart.
		if (accounts.size() > 0) {

			adapter.addSection(null, new RowAdapter(this, R.layout.two_lines_pic,
					accounts.toArray(new String[accounts.size()]),
					labels.toArray(new String[labels.size()]), null, linked)
					);
			list.setAdapter(adapter);
		} else {

			list.setAdapter(adapter);

			// With no accounts the list ends up showing only the new-entry row, from a plain
			// RowAdapter with no tags.
			list.setAdapter(new RowAdapter(this, R.layout.one_line_pic,
					new String[] {
							getString(R.string.zbi_new)
							},
					null)
					);

		}

		list.setOnItemClickListener(this);

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row view is expected to carry a RowHolder tag, and its own tag must be a Racun or
		// null, or the cast fails.
		RowHolder holder = (RowHolder) view.getTag();
		Racun account = (Racun) holder.getTag();
		if (account == null) {
			startActivity(new Intent(this, ZbiChooserActivity.class));
		} else {
			Intent intent = new Intent(this, ZbiLinkActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ZBI_LINK_ACCOUNT", (Parcelable) account);
			startActivity(intent);
		}
	}

}
