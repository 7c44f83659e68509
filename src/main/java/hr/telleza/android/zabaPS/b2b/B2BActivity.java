package hr.telleza.android.zabaPS.b2b;

import android.os.Bundle;
import android.widget.ListView;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.zabaPS.MainMenu;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The B2B client list of a business subject (main menu rows 4 and 5), one row per client.
 */
public class B2BActivity extends ZabaPSActivity {

	/**
	 * Builds the TaskExecutor intent that asks the server for the subject's clients of the given
	 * B2B type on the date, and then opens resultClass with the reply.
	 */
	public static Intent createPopisIntent(MainMenu context, Date date, int b2bType, PoslovniSubjekt subject, Class resultClass) {
		// The code names no method for this list; it is named after its model, PopisKlijenata.
		return TaskExecutor.createIntent(context, new RemotingTask(context.getApp(), true, "getPopisKlijenata",
				new Object[] { subject.registrationNumber, subject.code, new SimpleDateFormat("dd.MM.yyyy").format(date), Integer.valueOf(b2bType) }),
				null, null, resultClass);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903059);
		// Each entry of the reply is one client: its registration number, then its name.
		final Object[] clients = ((OpenResponse) getIntent().getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE")).getPayload();
		final String[] names = new String[clients.length];
		final String[] numbers = new String[clients.length];
		for (int i = 0; i < clients.length; i++) {
			numbers[i] = (String) ((Object[]) clients[i])[0];
			names[i] = (String) ((Object[]) clients[i])[1];
		}
		((ListView) findViewById(R.id.account_list)).setAdapter(new RowAdapter(this, 2130903070, names, numbers, null, clients));
	}
}
