/*
 * Decides, without showing any screen, which account details to load. It builds a remote request
 * for either one account or a list of accounts and wraps it in a TaskExecutor intent aimed at
 * AccountDetailsActivity or AllAccountDetailsActivity. The caller's extras are forwarded, and the
 * activity finishes so it does not stay in the back stack.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.zabaPS.model.Racun;

public class AccountDetailsDispatcherActivity extends hr.telleza.android.zabaPS.ZabaPSActivity{

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean has_all_accounts = getIntent().getBooleanExtra("hr.telleza.android.zabaPS.HAS_ALL_ACCOUNTS", false);
		// The same key is read both as an array and as a single account; which one is present
		// depends on the caller.
		Parcelable[] racuni = getIntent().getParcelableArrayExtra("hr.telleza.android.zabaPS.RESULT_DATA");
 		Racun racun = (Racun) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.RESULT_DATA");
		RemotingTask task = null;
		// If neither branch applies, the task stays null and is still passed to TaskExecutor.
		if(!has_all_accounts && racun != null){
			task = new RemotingTask(app, true, "getStanjeRacuna2Multival", new Object[]{racun.accountNumber, new Integer(racun.type)});
		}else if(racuni != null){
			Object[] e = new Object[racuni.length];
			// Each account becomes an {accountNumber, type} pair for the request.
			for(int i=0; i<e.length; i++)
				e[i] = new Object[]{((Racun)racuni[i]).accountNumber, new Integer(((Racun)racuni[i]).type)};
			task = new RemotingTask(app, true, "getStanjaSvihRacunaMultival", new Object[]{e});
		}

		
		Intent i;
		if(has_all_accounts){
			i = TaskExecutor.createIntent(this, task, null, null, AllAccountDetailsActivity.class);
			i.putExtra("hr.telleza.android.zabaPS.RESULT_DATA", getIntent().getParcelableArrayExtra("hr.telleza.android.zabaPS.RESULT_DATA"));
		}else{
			i = TaskExecutor.createIntent(this, task, null, null, AccountDetailsActivity.class);
			i.putExtra("hr.telleza.android.zabaPS.RESULT_DATA", (Parcelable)getIntent().getParcelableExtra("hr.telleza.android.zabaPS.RESULT_DATA"));
		}
		i.putExtra("hr.telleza.android.zabaPS.HAS_ALL_ACCOUNTS", has_all_accounts);
		i.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT"));
		
		startActivity(i);
		// Finishing right after starting leaves only the task screen and the details screen in the
		// back stack.
		finish();
	}

}
