package hr.telleza.android.zabaPS.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.testsupport.Screens;
import hr.telleza.android.zabaPS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Main menu row 7: the bank's contacts and the subject's relationship manager. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Test
	public void contactRowsDialWriteAndOpenTheWebPage() throws Exception {
		ContactsActivity contacts = (ContactsActivity) open();
		ListView list = contacts.findViewById(R.id.account_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Head office", text(list, 1, 2131230760));

		ContactDetailsActivity office = (ContactDetailsActivity) Screens.click(contacts, R.id.account_list, 1);
		assertEquals("Head office", office.getTitle());
		assertEquals(Intent.ACTION_DIAL, clickIntent(office, 0).getAction());
		assertEquals("tel:014891234", clickIntent(office, 0).getDataString());
		assertEquals(null, clickIntent(office, 1));
		Intent mail = clickIntent(office, 2);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@bank.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http://www.bank.example", clickIntent(office, 3).getDataString());
	}

	@Test
	public void relationshipManagerOfTheSubject() throws Exception {
		ContactsActivity contacts = (ContactsActivity) open();
		ContactDetailsActivity manager = (ContactDetailsActivity) Screens.click(contacts, R.id.account_list, 0);
		ListView rows = manager.findViewById(R.id.results_listview);
		assertEquals("Ivana Kovač", text(rows, 0, R.id.adapter_text));
		assertEquals("ivana.kovac@bank.example", clickIntent(manager, 1).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("tel:016102233", clickIntent(manager, 2).getDataString());
	}

	/** Backing out of the manager's lookup while it runs (its progress) leaves the contacts, the manager's row unchecked. */
	@Test
	public void backingOutOfTheManagerLookupKeepsTheContacts() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity contacts = Screens.click(Screens.login("1357"), 2131230783, 7);
		ShadowActivity.IntentForResult lookup = shadowOf(contacts).getNextStartedActivityForResult();
		ShadowPausedAsyncTask.overrideExecutor(slowLine -> { });
		TaskExecutor executor = Robolectric.buildActivity(TaskExecutor.class, lookup.intent).setup().get();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(contacts).receiveResult(lookup.intent, shadowOf(executor).getResultCode(), shadowOf(executor).getResultIntent());
		ListView list = contacts.findViewById(R.id.account_list);
		assertFalse(list.getAdapter().isEnabled(0));
		assertEquals("Head office", text(list, 1, 2131230760));
	}

	/** Logs in as Horvat d.o.o., opens main menu row 7 and lets it look up the manager. */
	private static Activity open() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity contacts = Screens.click(Screens.login("1357"), 2131230783, 7);
		Screens.runTask(contacts);
		return contacts;
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The Intent that clicking the detail row starts, or null. */
	private static Intent clickIntent(Activity details, int position) {
		ListView list = details.findViewById(R.id.results_listview);
		shadowOf(details).clearNextStartedActivities();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(details).getNextStartedActivity();
	}
}
