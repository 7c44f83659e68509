/*
 * Click handler for the payment search screen that turns the form's filters into a remote query
 * and opens a list of results. It chooses the operation and the target list from the e-orders
 * extra and packs the filters into a RemotingTask. TaskExecutor then wraps the task in an intent
 * for that list, and the account and business subject extras are copied over from this activity's
 * intent.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;

final class PaymentSearchClickListener implements View.OnClickListener
{
	final PaymentSearchActivity activity;
	
	PaymentSearchClickListener(PaymentSearchActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		Class<?> cls = PaymentListActivity.class;
		String operation = "getNaloziHUB3AfterZabaExtend";
		boolean searchEOrders = this.activity.getIntent().getBooleanExtra("hr.telleza.android.zabaPS.SEARCH_E_ORDERS", false);
		// When the extra is absent or false, the HUB3 operation and PaymentListActivity stay the
		// defaults.
		if (searchEOrders)
		{
			operation = "getNaloziEZaba";
			cls = EPaymentListActivity.class;
		}
		// The arguments are positional: a leading 0 and two nulls, then the account and filter
		// values, with both dates formatted as dd.MM.yyyy.
		RemotingTask task = new RemotingTask(activity.app, true, operation, 
				new Object[]{new Integer(0), null, null, activity.account.accountNumber, 
						activity.accountPicker.getSelectedValue(), activity.getOperatorType(), 
						activity.amountEdit.getAmount(), activity.dateFromPicker.getFormattedDate("dd.MM.yyyy"), 
						activity.dateToPicker.getFormattedDate("dd.MM.yyyy"), activity.referenceField.getText().toString(), 
						activity.descriptionField.getText().toString(), activity.purposeField.getText().toString(),
						activity.noteField.getText().toString()});
		Intent intent = TaskExecutor.createIntent(activity, task, 
				null, null, cls);
		
		// put extra data - transaction account and business subject
		Parcelable account = (Parcelable)this.activity.getIntent().getParcelableExtra("hr.telleza.android.zabaPS.RESULT_DATA");
		// The RESULT_DATA extra received by this activity is passed on under the ACCOUNT key.
		intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT", account);
		
		Parcelable selectedSubject = (Parcelable)this.activity.getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT");
		intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", selectedSubject);
		
		activity.startActivity(intent);
	}
	
}
