package hr.telleza.android.zabaPS.b2b;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.parcel.ParcelableFactory;
import hr.telleza.android.parcel.ValueReader;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.zabaPS.MainMenu;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.PopisKlijenata;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The B2B client list of a business subject (main menu rows 4 and 5), one row per client.
 */
public class B2BActivity extends ZabaPSActivity {

	/**
	 * Builds the TaskExecutor intent that asks the server for the subject's clients of the given
	 * B2B type on the date, and then opens resultClass with the reply read into a PopisKlijenata.
	 */
	public static Intent createPopisIntent(MainMenu context, Date date, int b2bType, PoslovniSubjekt subject, Class resultClass) {
		return TaskExecutor.createIntent(context, new RemotingTask(context.getApp(), true, "getPopisKlijenata", false,
				new Object[] { subject.registrationNumber, subject.code, new SimpleDateFormat("dd.MM.yyyy").format(date), Integer.valueOf(b2bType) },
				new PopisReader()), null, null, resultClass);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903059);
		// The title is the main menu row that opened the list (rows 4 and 5 are B2B types 0 and 1).
		setTitle(getResources().getStringArray(2131165185)[4 + getIntent().getIntExtra("hr.telleza.android.zabaPS.B2B_TYPE", 0)]);
		final PoslovniSubjekt[] clients = ((PopisKlijenata) getIntent()
				.getParcelableExtra("hr.telleza.android.REMOTING_SERIALIZED_RESPONSE")).subjects;
		final String[] names = new String[clients.length];
		final String[] numbers = new String[clients.length];
		for (int i = 0; i < clients.length; i++) {
			names[i] = clients[i].name;
			numbers[i] = clients[i].registrationNumber;
		}
		((ListView) findViewById(2131230783)).setAdapter(new RowAdapter(this, 2130903061, names, numbers, null, clients));
	}

	/**
	 * Reads the reply of getPopisKlijenata: the paging block in PagedResult's slot order (next,
	 * previous, sort field, sort order, total count), then the number of clients on the page and
	 * each client's registration number, code, name and address.
	 */
	static final class PopisReader implements ParcelableFactory {
		public Parcelable create(ValueReader reader) {
			final PopisKlijenata popis = new PopisKlijenata();
			popis.hasNextPage = reader.nextBoolean();
			popis.hasPreviousPage = reader.nextBoolean();
			popis.sortField = reader.nextString();
			popis.sortOrder = reader.nextString();
			popis.totalCount = reader.nextInt();
			popis.subjects = new PoslovniSubjekt[reader.nextInt()];
			for (int i = 0; i < popis.subjects.length; i++) {
				final PoslovniSubjekt client = popis.subjects[i] = new PoslovniSubjekt();
				client.registrationNumber = reader.nextString();
				client.code = reader.nextString();
				client.name = reader.nextString();
				client.address = reader.nextString();
			}
			return popis;
		}
	}
}
