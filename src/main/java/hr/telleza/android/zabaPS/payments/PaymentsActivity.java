/*
 * Shows the payment operations menu for one business subject and sends each row to
 * AccountChooserActivity. The subject and its account list are forwarded in extras, together with
 * the screen to open, named as RESULT_ACTIVITY. Every row limits the chooser to account type 0 and
 * rights mode 1. Rows differ in the target screen, the title and the flags: order entry with or
 * without scan and fill-in mode, templates, payment search, e-order search and daily limit
 * details. The e-order row is enabled only when the login info allows it for this subject.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.adapter.RowHolder;
import hr.telleza.android.login.LoginTask;
import hr.telleza.android.zabaPS.AccountChooserActivity;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;

public class PaymentsActivity extends ZabaPSActivity implements
		AdapterView.OnItemClickListener
{
	/**
	 * The account type filter sent to the chooser by every row; it holds the single type 0.
	 */
	public static final int[] accountTypes = { 0 };
	private PoslovniSubjekt subject;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.simple_row_list_layout);
		setTitle(R.string.payment_operation_title);

		final String[] rowNames = getResources().getStringArray(
				R.array.payment_operation_rows);
		// One flag per entry of payment_operation_rows, in the same order; row 4 starts disabled
		// and is overwritten just below.
		final boolean[] enabledStates = new boolean[] { true, true, true,
				true, false, true };
		// The intent must carry the subject, because it is dereferenced on the next line and in
		// every click.
		subject = (PoslovniSubjekt) getIntent().getParcelableExtra(
				"hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT");
		// Row 4, the e-order search, is enabled only if the login info approves this subject's
		// registration number and code.
		enabledStates[4] = LoginTask.getLoginInfo().shouldShow(subject.registrationNumber, subject.code);

		final ListView listView = (ListView) findViewById(R.id.listView1);
		// Rows 3 and 4 read the enabled state back through the RowHolder stored as each row view's
		// tag.
		listView
				.setAdapter(new RowAdapter(this, R.layout.simple_row, rowNames,
						enabledStates, null));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Only rows 3 and 4 consult this holder; the other rows open their screen whatever their
		// enabled flag says.
		final RowHolder holder = (RowHolder) view.getTag();
		switch (position)
		{
		// Row 0: order entry with fill-in data and scan mode both turned on.
		case 0:
		{
			final Intent intent = new Intent(this, AccountChooserActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) subject);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_LIST",
					subject.accounts);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_TYPES", accountTypes);
			intent.putExtra("hr.telleza.android.zabaPS.RIGHTS_MODE", 1);
			intent.putExtra("hr.telleza.android.zabaPS.RESULT_ACTIVITY", PaymentOrderActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACTIVITY_TITLE", getString(R.string.payment_order_activity_title));
			intent.putExtra("hr.telleza.android.zabaPS.EXTRA_FILL_IN_DATA", true);
			intent.putExtra("hr.telleza.android.zabaPS.IS_SCAN_MODE", true);
			startActivity(intent);
		}
			break;
		// Row 1: the same target and title as row 0, but without the fill-in and scan flags.
		case 1:
		{
			final Intent intent = new Intent(this, AccountChooserActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) subject);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_LIST",
					subject.accounts);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_TYPES", accountTypes);
			intent.putExtra("hr.telleza.android.zabaPS.RIGHTS_MODE", 1);
			intent.putExtra("hr.telleza.android.zabaPS.RESULT_ACTIVITY", PaymentOrderActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACTIVITY_TITLE", getString(R.string.payment_order_activity_title));
			startActivity(intent);
		}
			break;
		// Row 2: EXTRA_GET_TEMPLATES makes TemplatesActivity fetch the template list itself when
		// it starts.
		case 2:
		{
			final Intent intent = new Intent(this, AccountChooserActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) subject);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_LIST",
					subject.accounts);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_TYPES", accountTypes);
			intent.putExtra("hr.telleza.android.zabaPS.RIGHTS_MODE", 1);
			intent.putExtra("hr.telleza.android.zabaPS.EXTRA_FILL_IN_DATA", true);
			intent.putExtra("hr.telleza.android.zabaPS.EXTRA_GET_TEMPLATES", true);
			intent.putExtra("hr.telleza.android.zabaPS.RESULT_ACTIVITY", TemplatesActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACTIVITY_TITLE", getString(R.string.templates_operation_title));
			startActivity(intent);
		}
			break;
		// Row 3: search over ordinary orders. SEARCH_E_ORDERS is absent, so the search form drops
		// its last two account options.
		case 3:
		{
			if (holder.isEnabled() == true)
			{
				final Intent intent = new Intent(this, AccountChooserActivity.class);
				intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_LIST",
						subject.accounts);
				intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_TYPES", accountTypes);
				intent.putExtra("hr.telleza.android.zabaPS.RIGHTS_MODE", 1);
				intent.putExtra("hr.telleza.android.zabaPS.RESULT_ACTIVITY",
						PaymentSearchActivity.class);
				intent.putExtra("hr.telleza.android.zabaPS.ACTIVITY_TITLE", getString(2131099980));
				intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) subject);
				startActivity(intent);
			}
		}
			break;
		// Row 4: the same search screen, but SEARCH_E_ORDERS keeps every account option, and the
		// title is the e-payments list title.
		case 4:
		{
			if (holder.isEnabled() == true)
			{
				final Intent intent = new Intent(this, AccountChooserActivity.class);
				intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_LIST",
						subject.accounts);
				intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_TYPES", accountTypes);
				intent.putExtra("hr.telleza.android.zabaPS.RIGHTS_MODE", 1);
				intent.putExtra("hr.telleza.android.zabaPS.RESULT_ACTIVITY",
						PaymentSearchActivity.class);
				intent.putExtra("hr.telleza.android.zabaPS.ACTIVITY_TITLE", getString(R.string.e_payments_list_activity_title));
				intent.putExtra("hr.telleza.android.zabaPS.EXTRA_FILL_IN_DATA", true);
				intent.putExtra("hr.telleza.android.zabaPS.SEARCH_E_ORDERS", true);
				intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) subject);
				startActivity(intent);
			}
		}
			break;
		// Row 5: daily limit details for the chosen account.
		case 5:
		{
			final Intent intent = new Intent(this, AccountChooserActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_LIST",
					subject.accounts);
			intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT_TYPES", accountTypes);
			intent.putExtra("hr.telleza.android.zabaPS.RIGHTS_MODE", 1);
			intent.putExtra("hr.telleza.android.zabaPS.RESULT_ACTIVITY",
					DailyLimitDetailsActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACTIVITY_TITLE", getString(R.string.daily_limit_details_activity_title));
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}
}
