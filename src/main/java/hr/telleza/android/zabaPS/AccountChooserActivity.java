/*
 * Screen listing the accounts passed in its intent, with one section per requested account type
 * and an optional leading row holding all matching accounts. onCreate reads ACCOUNT_LIST,
 * ACCOUNT_TYPES and RIGHTS_MODE and applies the same match rule as filterAccounts. onItemClick
 * then builds the next Intent: either a CurrencyChooserActivity step for some account types, or
 * the RESULT_ACTIVITY directly. That Intent carries the chosen Racun or the filtered array.
 */
package hr.telleza.android.zabaPS;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.CompositeAdapter;
import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.adapter.RowHolder;
import hr.telleza.android.zabaPS.model.Racun;

import java.util.ArrayList;
import java.util.List;

public class AccountChooserActivity extends ZabaPSActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Builds the whole filtered array only to read its length, so it costs as much as
	 * filterAccounts.
	 */
	public static int countAccounts(Parcelable[] accounts, int[] accountTypes,
			int rightsMode) {
		return filterAccounts(accounts, accountTypes, rightsMode).length;
	}

	/**
	 * Results are grouped in the order of accountTypes, not the input order, and a type listed
	 * twice adds its accounts twice. For example, types {1,0} with rightsMode 1 give all type-1
	 * accounts first, then the type-0 accounts whose paymentRight is 1. Every element of accounts
	 * must be a Racun, or the cast throws.
	 */
	public static Racun[] filterAccounts(Parcelable[] accounts,
			int[] accountTypes, int rightsMode) {
		List matchingAccounts = new ArrayList();
		for (int accountType : accountTypes) {
			for (int k = 0; k < accounts.length; k++) {
				Racun accountDetail = (Racun) accounts[k];
				// accounts of type 0 are additionally filtered by the rights
				// mode; -1 turns that filtering off
				if ((accountDetail.type == accountType)
						&& ((accountType != 0)
								|| (rightsMode == -1)
								|| ((rightsMode == 0) && (accountDetail.searchRight == 1))
								|| ((rightsMode == 1) && (accountDetail.paymentRight == 1))))
					matchingAccounts.add(accountDetail);
			}
		}
		return (Racun[]) matchingAccounts
				.toArray(new Racun[matchingAccounts.size()]);
	}

	@Override
	public void onItemClick(AdapterView av, View view, int position, long id) {
		RowHolder holder = (RowHolder) view.getTag();
		Intent nextIntent;
		// A tag that is not a single Racun is cast to Parcelable[] in the else branch, matching
		// the filtered Racun[] that onCreate attaches to the all-accounts row.
		if (holder.getTag() instanceof Racun) {
			Racun racun = (Racun) holder.getTag();
			// The currency step is inserted only when CHOOSE_CURRENCY is set and the account type
			// is 1 or 3. RESULT_ACTIVITY and ACTIVITY_TITLE are copied across so that
			// CurrencyChooserActivity can go on to the same target.
			if (getIntent().getBooleanExtra(
					"hr.telleza.android.zabaPS.CHOOSE_CURRENCY", false)
					&& ((racun.type == 1) || (racun.type == 3))) {
				nextIntent = new Intent(this, CurrencyChooserActivity.class);
				if (getIntent().getBooleanExtra(
						"hr.telleza.android.zabaPS.EXTRA_FILL_IN_DATA", false)) {
					// Flag 2 equals Intent.FILL_IN_DATA. fillIn copies the incoming extras onto
					// this fresh Intent, and the putExtra calls that follow then override specific
					// keys.
					nextIntent.fillIn(getIntent(), 2);
				}
				nextIntent
						.putExtra(
								"hr.telleza.android.zabaPS.RESULT_ACTIVITY",
								getIntent()
										.getSerializableExtra(
												"hr.telleza.android.zabaPS.RESULT_ACTIVITY"));
				nextIntent
						.putExtra(
								"hr.telleza.android.zabaPS.ACTIVITY_TITLE",
								getIntent()
										.getSerializableExtra(
												"hr.telleza.android.zabaPS.ACTIVITY_TITLE"));
			} else {
				// RESULT_ACTIVITY must hold a Class, otherwise the cast fails.
				Class nextClass = (Class) getIntent().getSerializableExtra(
						"hr.telleza.android.zabaPS.RESULT_ACTIVITY");
				nextIntent = new Intent(this, nextClass);
				if (getIntent().getBooleanExtra(
						"hr.telleza.android.zabaPS.EXTRA_FILL_IN_DATA", false)) {
					nextIntent.fillIn(getIntent(), 2);
				}
			}
			// POSLOVNI_SUBJEKT is forwarded only when present, so a missing subject is never
			// written as a null extra.
			Parcelable subject = getIntent().getParcelableExtra(
					"hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT");
			if (subject != null)
				nextIntent
						.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
								subject);

			nextIntent.putExtra("hr.telleza.android.zabaPS.RESULT_DATA",
					(Parcelable) racun);
		} else {
			Class nextClass = (Class) getIntent().getSerializableExtra(
					"hr.telleza.android.zabaPS.RESULT_ACTIVITY");
			nextIntent = new Intent(this, nextClass);
			if (getIntent().getBooleanExtra(
					"hr.telleza.android.zabaPS.EXTRA_FILL_IN_DATA", false)) {
				nextIntent.fillIn(getIntent(), 2);
			}
			nextIntent.putExtra("hr.telleza.android.zabaPS.RESULT_DATA",
					(Parcelable[]) holder.getTag());
			// Marks that RESULT_DATA carries the whole filtered array. onCreate reads this same
			// key to decide whether to add the all-accounts row.
			nextIntent.putExtra(
					"hr.telleza.android.zabaPS.HAS_ALL_ACCOUNTS",
					true);
		}
		startActivity(nextIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130903059);
		if (getIntent().hasExtra("hr.telleza.android.zabaPS.ACTIVITY_TITLE")) {
			setTitle(getIntent().getStringExtra(
					"hr.telleza.android.zabaPS.ACTIVITY_TITLE"));
		} else {
			setTitle(2131099796);
		}

		Resources res = getResources();
		String[] accountSections = res
				.getStringArray(2131165188);

		// RIGHTS_MODE defaults to -1, which turns off rights filtering for type-0 accounts.
		// ACCOUNT_TYPES and ACCOUNT_LIST have no defaults, and if either is missing, the code
		// below throws.
		boolean hasAllAccounts = getIntent().getBooleanExtra(
				"hr.telleza.android.zabaPS.HAS_ALL_ACCOUNTS", false);
		int[] accountTypes = getIntent().getIntArrayExtra(
				"hr.telleza.android.zabaPS.ACCOUNT_TYPES");
		int rightsMode = getIntent().getIntExtra(
				"hr.telleza.android.zabaPS.RIGHTS_MODE", -1);

		Parcelable[] allAccounts = getIntent()
				.getParcelableArrayExtra(
						"hr.telleza.android.zabaPS.ACCOUNT_LIST");
		// Copies the list into a Racun[] so the fields can be read directly; every element must be
		// a Racun.
		Racun[] accountsDetails = new Racun[allAccounts.length];
		for (int i = 0; i < accountsDetails.length; i++) {
			accountsDetails[i] = (Racun) allAccounts[i];
		}

		CompositeAdapter adapter = new CompositeAdapter(this, 2130903060,
				2131230784);
		// The all-accounts section comes first and has one row, whose object is the whole filtered
		// array.
		if (hasAllAccounts) {
			adapter
					.addSection(
							null,
							new RowAdapter(
									this,
									2130903061,
									new String[] { res
											.getString(2131100023) },
									new Object[] { filterAccounts(
											accountsDetails, accountTypes,
											rightsMode) }));
		}

		for (int i = 0; i < accountTypes.length; i++) {
			int accountType = accountTypes[i];
			List matchingRows = new ArrayList();
			List matchingAccounts = new ArrayList();
			// Uses the same match rule as filterAccounts, repeated here to fill the label list and
			// the account list in step so that their indexes stay aligned.
			for (int k = 0; k < accountsDetails.length; k++) {
				if ((accountsDetails[k].type == accountType)
						&& ((accountType != 0)
								|| (rightsMode == -1)
								|| ((rightsMode == 0) && (accountsDetails[k].searchRight == 1))
								|| ((rightsMode == 1) && (accountsDetails[k].paymentRight == 1)))) {
					matchingRows.add(accountsDetails[k].accountNumber);
					matchingAccounts.add(accountsDetails[k]);
				}
			}
			// Types with no matching account get no section. The header is accountSections[type],
			// so the string array needs an entry for every type value that is used.
			if (matchingRows.size() > 0) {
				adapter.addSection(accountSections[accountTypes[i]],
						new RowAdapter(this, 2130903061,
								(String[]) matchingRows
										.toArray(new String[matchingRows.size()]),
								matchingAccounts.toArray()));
			}
		}
		ListView lv = (ListView) findViewById(2131230783);
		// When nothing matches, no adapter is set and the list stays empty, but the click listener
		// is attached either way.
		if (adapter.getCount() > 0) {
			lv.setAdapter(adapter);
		}
		lv.setOnItemClickListener(this);
	}
}
