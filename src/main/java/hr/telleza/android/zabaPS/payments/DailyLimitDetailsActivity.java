/*
 * Shows a daily limit for an account in two phases. When started without a remoting response, it
 * reads the account from RESULT_DATA and builds a TaskExecutor intent. That intent runs the
 * getDnevniLimit remote call with the account number and names this same class as its target, and
 * the activity then finishes. An instance whose intent carries REMOTING_RESPONSE lists the result
 * instead. Its options menu offers a jump back to MainMenu.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import hr.telleza.android.adapter.TwoLineAdapter;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.zabaPS.MainMenu;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.Racun;

public class DailyLimitDetailsActivity extends ZabaPSActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		OpenResponse openResponse = getIntent().getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
		if (openResponse == null)
		{
			Racun racun = getIntent().getParcelableExtra("hr.telleza.android.zabaPS.RESULT_DATA");
			Intent intent = TaskExecutor.createIntent(this, new RemotingTask(app, true, "getDnevniLimit", new Object[] {racun.accountNumber}), null, null, DailyLimitDetailsActivity.class);
			startActivity(intent);
			// Finishing keeps this placeholder instance off the back stack.
			finish();
		}
		else
		{
			setContentView(R.layout.listview_scaffold);
			setTitle(R.string.daily_limit_details);
			Resources res = getResources();
			Object[] payloadObject = openResponse.getPayload();
			String[] descriptionTexts = res.getStringArray(R.array.daily_limit_details_descriptions);
			// The first two payload entries become the value lines, paired by position with the
			// description strings from resources, so the description array order must match the
			// payload order.
			String[] valueTexts = ArrayUtils.select(payloadObject, new int[] {0, 1});
			ListView listView = (ListView) findViewById(R.id.listview);
			listView.setAdapter(new TwoLineAdapter(this, R.layout.rowtwotext1c, descriptionTexts, valueTexts, null, true));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.basiccommands, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed = true;
		switch (item.getItemId())
		{
			case R.id.menu_home:
				Intent intent = new Intent(this, MainMenu.class);
				// CLEAR_TOP returns to an existing MainMenu by removing the activities above it,
				// and finish closes this one as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}
}
