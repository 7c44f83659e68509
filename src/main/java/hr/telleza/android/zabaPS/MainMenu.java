/*
 * Main menu for one business subject taken from the intent. setUpContent, run from onCreate,
 * builds the icon rows and enables each one from the subject's rights and accounts. onItemClick
 * turns the tapped position into an Intent for the matching screen and hands on the subject or its
 * accounts. The options menu shows dialog 10 or -1, opens PIN change or logs out. applyLanguage
 * drops dialog 10 and the contact and password-purpose caches so they are built again.
 */
package hr.telleza.android.zabaPS;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.AboutDialog;
import hr.telleza.android.ChangeLangActivity;
import hr.telleza.android.PinChangeActivity;
import hr.telleza.android.adapter.CheckableImageAdapter;
import hr.telleza.android.adapter.RowHolder;
import hr.telleza.android.login.PasswordPurposeTask;
import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.zabaPS.b2b.B2BActivity;
import hr.telleza.android.zabaPS.contacts.ContactsActivity;
import hr.telleza.android.zabaPS.info.ContactsTask;
import hr.telleza.android.zabaPS.info.InfoActivity;
import hr.telleza.android.zabaPS.mDoc.MDocActivity;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;
import hr.telleza.android.zabaPS.payments.PaymentOrderActivity;
import hr.telleza.android.zabaPS.payments.PaymentsActivity;
import hr.telleza.android.zabaPS.zbi.ZbiActivity;

import java.util.Date;

public class MainMenu extends ChangeLangActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Set in setUpContent from POSLOVNI_SUBJEKT. Every menu action reads it, so it must be
	 * non-null before any click arrives.
	 */
	private PoslovniSubjekt businessSubject;

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Positions follow the order of the texts array. Only rows 1 to 5 check holder.isEnabled()
		// before acting.
		RowHolder holder = (RowHolder) view.getTag();
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent(this, InfoActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_LIST",
					this.businessSubject.accounts);
			intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
					(Parcelable) this.businessSubject);
			startActivity(intent);
			break;
		case 1:
			if (!holder.isEnabled())
				break;
			// Starts account selection: only the types in PaymentsActivity.accountTypes are
			// offered, and type-0 accounts need paymentRight, because RIGHTS_MODE is 1. The chosen
			// account then goes to PaymentOrderActivity, and all of these extras are copied
			// through.
			intent = new Intent(this, AccountChooserActivity.class);
			intent.putExtra(
					"hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
					(Parcelable) this.businessSubject);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_LIST",
					this.businessSubject.accounts);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_TYPES",
					PaymentsActivity.accountTypes);
			intent.putExtra("hr.telleza.android.zabaPS.RIGHTS_MODE", 1);
			intent.putExtra("hr.telleza.android.zabaPS.RESULT_ACTIVITY",
					PaymentOrderActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACTIVITY_TITLE",
					getString(2131099941));
			intent.putExtra("hr.telleza.android.zabaPS.EXTRA_FILL_IN_DATA", true);
			intent.putExtra("hr.telleza.android.zabaPS.IS_SCAN_MODE", true);
			startActivity(intent);
			break;
		case 2:
			if (!holder.isEnabled())
				break;
			intent = new Intent(this, PaymentsActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
					(Parcelable) this.businessSubject);
			startActivity(intent);
			break;
		case 3:
			if (!holder.isEnabled())
				break;
			intent = new Intent(this, MDocActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
					(Parcelable) this.businessSubject);
			startActivity(intent);
			break;
		case 4:
		case 5:
			if (!holder.isEnabled())
				break;
			// Rows 4 and 5 share one path. b2bType is 1 for row 5 and 0 for row 4, matching the
			// b2bType1Right and b2bType0Right flags that enable those rows. The server clock's
			// date is used, not the device date.
			Date serverDate = ServerClock.getInstance().getServerDate();
			int b2bType = position == 5 ? 1 : 0;
			Intent b2b = B2BActivity.createPopisIntent(this, serverDate,
					b2bType, this.businessSubject, B2BActivity.class);
			b2b.putExtra("hr.telleza.android.zabaPS.B2B_TYPE", b2bType);
			b2b.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
					(Parcelable) this.businessSubject);
			b2b.putExtra("hr.telleza.android.zabaPS.B2B_DATE", serverDate);
			startActivity(b2b);
			break;
		case 6:
			intent = new Intent(this, ZbiActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_LIST",
					this.businessSubject.accounts);
			startActivity(intent);
			break;
		case 7:
			// With cached contacts, ContactsActivity opens at once. Otherwise the Intent comes
			// from TaskExecutor.createIntent around a new ContactsTask, with ContactsActivity as
			// its target.
			if (ContactsTask.getCachedContacts().length > 0) {
				intent = new Intent(this, ContactsActivity.class);
			} else {
				ContactsTask contactsTask = new ContactsTask(getApp());
				intent = TaskExecutor.createIntent(this, contactsTask, null, null,
						ContactsActivity.class);
			}
			intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
					(Parcelable) this.businessSubject);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2131230893:
			showDialog(10);
			return true;
		case 2131230894:
			Intent pinIntent = new Intent(this, PinChangeActivity.class);
			startActivity(pinIntent);
			return true;
		case 2131230892:
			showDialog(-1);
			return true;
		case 2131230895:
			logout();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void setUpContent() {
		setContentView(2130903059);

		Resources res = getResources();
		TypedArray icons = res.obtainTypedArray(2131165186);
		String[] texts = res.getStringArray(2131165185);
		// Every row starts enabled. enabled has one entry per text, but the loop runs up to
		// icons.length(), so the icon array must not be longer than the text array.
		boolean[] enabled = new boolean[texts.length];

		Drawable[] drawables = new Drawable[icons.length()];
		for (int i = 0; i < drawables.length; i++) {
			drawables[i] = icons.getDrawable(i);
			enabled[i] = true;
		}
		// The TypedArray is recycled only after all drawables have been read from it.
		icons.recycle();

		this.businessSubject = ((PoslovniSubjekt) getIntent()
				.getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT"));
		setTitle(this.businessSubject.name);

		// Row 2 is enabled only when at least one type-0 account has paymentRight 1, and row 1
		// copies that result. For example, a subject whose only type-0 account has paymentRight 0
		// gets both rows disabled. Rows 3 to 5 require their right flag to equal 1.
		enabled[2] = AccountChooserActivity.countAccounts(
				this.businessSubject.accounts, new int[] { 0 }, 1) > 0;
		enabled[1] = enabled[2];
		enabled[3] = this.businessSubject.mDocRight == 1;
		enabled[4] = this.businessSubject.b2bType0Right == 1;
		enabled[5] = this.businessSubject.b2bType1Right == 1;

		ListView lv = (ListView) findViewById(2131230783);
		CheckableImageAdapter adapter = new CheckableImageAdapter(this,
				2130903061, texts, enabled, drawables);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public final void applyLanguage() {
		super.applyLanguage();
		// removeDialog discards the dialog Android kept for id 10, so the next showDialog(10)
		// builds it again through onCreateDialog in the new language. The contact and
		// password-purpose caches are cleared so they are fetched again after the change.
		removeDialog(10);
		ContactsTask.clearCache();
		PasswordPurposeTask.clearPasswordPurposes();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setUpContent();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 10:
			dialog = AboutDialog.create(this,
					new RemoveDialogListener(this),
					"\n" + getString(2131099839));
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(2131492870, menu);
		return true;
	}
}
