/*
 * Lists the currencies from the current login info. When one is tapped, it starts the
 * RESULT_ACTIVITY named in the incoming intent, copies all incoming extras and adds the chosen
 * currency as RESULT_CURRENCY. AccountChooserActivity opens this screen after a type 1 or 3
 * account is picked, having already set RESULT_DATA.
 */
package hr.telleza.android.zabaPS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.adapter.RowHolder;
import hr.telleza.android.login.LoginTask;

public class CurrencyChooserActivity extends ZabaPSActivity implements
		AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		RowHolder holder = (RowHolder) view.getTag();
		Class nextClass = (Class) getIntent().getSerializableExtra(
				"hr.telleza.android.zabaPS.RESULT_ACTIVITY");
		Intent nextIntent = new Intent(this, nextClass);
		nextIntent.fillIn(getIntent(), 2);
		nextIntent.putExtra("hr.telleza.android.zabaPS.RESULT_CURRENCY",
				(String) holder.getTag());
		startActivity(nextIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130903059);
		setTitle(2131100053);

		LoginTask.LoginInfo info = LoginTask.getLoginInfo();

		ListView lv = (ListView) findViewById(2131230783);
		// The currencies serve as both the row labels and the row tags, so onItemClick reads the
		// currency string itself.
		RowAdapter adapter = new RowAdapter(this, 2130903061,
				info.currencies, info.currencies);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}
}
