/*
 * Lists the funds from the session's LoginInfo, one row per fund, each tagged with its FondInfo.
 * What a tap does depends on the RESULT_ACTIVITY extra. Without it, a remote getDetaljiFonda call
 * for the fund's code is wrapped by TaskExecutor into an intent for ZbiSearchDetailsActivity, with
 * the fund name added for the title. With it, that activity is started with the caller's intent
 * merged in and the chosen FondInfo added. An optional ACTIVITY_TITLE extra replaces the default
 * title.
 */
package hr.telleza.android.zabaPS.zbi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.adapter.RowHolder;
import hr.telleza.android.login.LoginTask;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.FondInfo;

public class ZbiChooserActivity extends ZabaPSActivity implements
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_layout);
		setTitle(R.string.zbi_new);

		LoginTask.LoginInfo loginInfo = LoginTask.getLoginInfo();
		// loginInfo.fonds must be non-null; names and tags share its indexes, so row i shows and
		// tags fund i.
		String[] fundNames = new String[loginInfo.fonds.length];
		for (int i = 0; i < fundNames.length; i++) {
			fundNames[i] = loginInfo.fonds[i].name;
		}

		String title = getIntent().getStringExtra("hr.telleza.android.zabaPS.ACTIVITY_TITLE");
		if (title != null) {
			setTitle(title);
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new RowAdapter(this, R.layout.one_line_pic, fundNames,
				loginInfo.fonds));

		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		RowHolder holder = (RowHolder) view.getTag();
		FondInfo info = (FondInfo) holder.getTag();

		Class<? extends Activity> resultActivity = (Class<? extends Activity>) getIntent()
				.getSerializableExtra("hr.telleza.android.zabaPS.RESULT_ACTIVITY");
		if (resultActivity == null) {
			Intent intent = TaskExecutor.createIntent(this,
					new RemotingTask(app, true, "getDetaljiFonda",
							new Object[] { info.code }), null, null, ZbiSearchDetailsActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.FOND_NAME", info.name);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, resultActivity);
			// fillIn also merges the incoming extras, which is how SEARCH_TYPE and
			// ZBI_LINK_ACCOUNT from ZbiLinkActivity reach ZbiSearchActivity; FILL_IN_DATA lets the
			// incoming data value be taken as well.
			intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
			intent.putExtra("hr.telleza.android.zabaPS.FOND", (Parcelable) info);
			startActivity(intent);
		}
	}

}
