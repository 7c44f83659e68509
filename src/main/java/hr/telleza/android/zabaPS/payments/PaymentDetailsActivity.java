/*
 * Shows one saved payment order, taken from the starting intent, as a labelled list and offers
 * menu actions that depend on the order's status. Each action starts a remote task through a
 * TaskExecutor intent under request code 1, 2, 3 or 20. onActivityResult reads the task status and
 * the OpenResponse payload and then does one of three things: shows dialog 1 or 2, shows a toast,
 * or hands the updated order and its list index back to the caller and finishes. The payment,
 * rejectMessage and authMessage fields are shared by these callbacks and are kept across
 * recreation in the saved-instance bundle.
 */
package hr.telleza.android.zabaPS.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import hr.telleza.android.adapter.GroupedListAdapter;
import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.utils.StringUtils;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.Racun;
import hr.telleza.android.zabaPS.model.SpremljeniENalog;
import hr.telleza.android.zabaPS.model.SpremljeniNalog;

/**
 * Shows the details of a saved payment order and the actions available for its status.
 */
public class PaymentDetailsActivity extends ZabaPSActivity {
	/**
	 * Prefers orderNumber when it is non-empty. Otherwise it uses orderReference from
	 * index 11 on, but only when that reference is longer than 11 characters; failing both it
	 * returns an empty string. For example, a 15-character reference with no order number yields
	 * its last 4 characters. The result is the order identifier sent to the revoke and storno
	 * tasks.
	 */
	private static String getOrderIdentifier(SpremljeniNalog payment) {
		return (StringUtils.length(payment.orderNumber) > 0) ? payment.orderNumber
				: (StringUtils.length(payment.orderReference) > 11) ? payment.orderReference
				.substring(11) : "";
	}

	/**
	 * Copy of payment.status (-1 when it is null) taken at the end of onCreate;
	 * onCreateOptionsMenu decides item visibility from this copy, not from payment.status.
	 */
	private int status;

	/**
	 * Texts for dialog 2 and dialog 1. They are fields because onCreateDialog builds the dialog
	 * after the result callback returns, and because they are saved across recreation.
	 */
	private String rejectMessage = null, authMessage = null;
	/**
	 * Order being shown. Task results and menu actions change it in place, and it is sent back to
	 * the list as the activity result.
	 */
	SpremljeniNalog payment;
	/**
	 * Position of the order in the caller's list, or -1 when the intent has none; it is returned
	 * to the caller unchanged.
	 */
	int paymentIndex;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stays -1 when the task returned no data, and every branch acts only when
		// StatusCodes.isSuccess accepts the value.
		int taskStatus = -1;
		if (data != null) {
			taskStatus = data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);
		}

		switch (requestCode) {
		case 3: // ponovljeno placanje
			OpenResponse response = null;
			if (StatusCodes.isSuccess(taskStatus)) {
				// remote task just signalled success
				Object payload[];
				// Payload slots read here: [0] a Boolean accepted flag, [2] a message, [5] a date
				// text and [6] the new status as an Integer.
				response = (OpenResponse) data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
				payload = response.getPayload();

				// On acceptance the new status is stored, and the message falls back to a string
				// resource when it is blank. A period is added when one is missing, so "Done"
				// becomes "Done.".
				if (((Boolean) payload[0]).booleanValue()) {
					payment.status = (Integer) payload[6];
					authMessage = null;
					if (payload[2] instanceof String)
						authMessage = StringUtils.trimToNull((String) payload[2], true);
					if (authMessage == null)
						authMessage = getString(2131099956);
					else if (!authMessage.endsWith("."))
						authMessage += ".";
					showDialog(1);
				} else {
					// On rejection the message is built from a prefix resource plus payload[2]. A
					// second resource, payload[5] and a period are appended only when payload[5]
					// is not blank.
					rejectMessage = getString(2131099954) + (String) payload[2];
					if (StringUtils.trimToNull((String) payload[5], true) != null)
						rejectMessage += getString(2131099955) + payload[5] + ".";
					showDialog(2);
				}
			}
			break;
		case 1: // opoziv naloga
		case 2: // storniranje naloga
			if (StatusCodes.isSuccess(taskStatus)) {
				Intent resultData = new Intent();
				// Revoke sets status 5 and storno sets status 8. The result code equals the
				// request code, so the list can tell the two apart.
				payment.status = new Integer(requestCode == 1 ? 5 : 8);
				resultData.putExtra("hr.telleza.android.zabaPS.PAYMENT_DATA", payment);
				resultData.putExtra("hr.telleza.android.zabaPS.PAYMENT_INDEX", paymentIndex);
				setResult(requestCode, resultData);
				finish();
			}
			break;
		// Result of the e-order task started from the menu. Acceptance is handled as under code 3
		// but leaves the status unchanged. Rejection is shown as a toast and copies payload[5]
		// into payerAccount, the due date.
		case 20:
			if (StatusCodes.isSuccess(taskStatus)) {
				Object payload[];
				OpenResponse resp = (OpenResponse) data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
				payload = resp.getPayload();

				if (((Boolean) payload[0]).booleanValue()) {
					authMessage = null;
					if (payload[2] instanceof String)
						authMessage = StringUtils.trimToNull((String) payload[2], true);
					if (authMessage == null)
						authMessage = getString(2131099956);
					else if (!authMessage.endsWith("."))
						authMessage += ".";
					showDialog(1);
				} else {
					String toastMessage = getString(2131099954) + (String) payload[2];
					if (StringUtils.trimToNull((String) payload[5], true) != null) {
						DateUtils.parseDate((String) payload[5], "dd.MM.yyyy", ServerClock.getInstance().getTimeZone());
						payment.payerAccount = (String) payload[5];
						toastMessage += getString(2131099955) + payload[5] + ".";
					}
					Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903050);
		setTitle(2131099872);

		// The saved bundle takes precedence over the intent so that changes made to payment
		// survive recreation; paymentIndex is always read from the intent.
		if (savedInstanceState != null) {
			rejectMessage = savedInstanceState.getString("hr.telleza.android.zabaPS.PORUKA_ODBIJENOG_NALOGA");
			authMessage = savedInstanceState.getString("hr.telleza.android.zabaPS.PORUKA_NAKON_AUTORIZACIJE");
			payment = (SpremljeniNalog) savedInstanceState.getParcelable("hr.telleza.android.zabaPS.PAYMENT_DATA");
		} else {
			payment = (SpremljeniNalog) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.PAYMENT_DATA");
		}
		paymentIndex = getIntent().getIntExtra("hr.telleza.android.zabaPS.PAYMENT_INDEX", -1);

		GroupedListAdapter adapter = GroupedListAdapter.create(this, 2131230763, 2131230764);

		setCapitalizedText(adapter, 2131099971, payment.paymentId);
		setCapitalizedText(adapter, 2131099972, payment.orderReference);
		setCapitalizedText(adapter, 2131099928, payment.payerName);
		// When recipientCity (the payer IBAN) is empty, the payer bank code and account number are
		// shown joined by a space.
		setCapitalizedText(adapter, 2131099929, payment.recipientCity != null && payment.recipientCity.length() > 0 ? payment.recipientCity
				: payment.payerBankCode + " " + payment.payerAccountNumber);
		setCapitalizedText(adapter, 2131099937, payment.referenceModel);
		setCapitalizedText(adapter, 2131099858, payment.purpose);
		setCapitalizedText(adapter, 2131099883, payment.comment + " "
				+ getString(2131099881));
		setCapitalizedText(adapter, 2131100061, payment.convertedAmount);
		setCapitalizedText(adapter, 2131099861, payment.amountInEur);
		setCapitalizedText(adapter, 2131099973, payment.cekId);
		setCapitalizedText(adapter, 2131099976, payment.payerAccount);
		setCapitalizedText(adapter, 2131100078, payment.bankName);
		setCapitalizedText(adapter, 2131100079, payment.bankCode);
		setCapitalizedText(adapter, 2131099974, payment.statusText);

		// Extra rows appear only for e-orders with a status. Each of the collection, payment and
		// standing-order rows is added only when its text is not blank, and each is followed by
		// its due date under the same label resource.
		if(payment instanceof SpremljeniENalog){
			if(payment.status != null ){
				SpremljeniENalog eNalog = (SpremljeniENalog)payment;
				if(eNalog.collectionOrder!=null && eNalog.collectionOrder.trim().length()>0){
					setLabeledText(adapter, 2131100087, eNalog.collectionOrder);
					setLabeledText(adapter, 2131100091, eNalog.collectionDueDate);
				}
				if(eNalog.paymentOrder!=null && eNalog.paymentOrder.trim().length()>0){
					setLabeledText(adapter, 2131100086, eNalog.paymentOrder);
					setLabeledText(adapter, 2131100091, eNalog.paymentDueDate);
				}
				if(eNalog.standingOrder!=null && eNalog.standingOrder.trim().length()>0){
					setLabeledText(adapter, 2131100088, eNalog.standingOrder);
					setLabeledText(adapter, 2131100091, eNalog.standingOrderDueTime);
				}
			}
		}
		setCapitalizedText(adapter, 2131099975, payment.statusDescription);
		setCapitalizedText(adapter, 2131100052, payment.paymentGroup);

		ListView lv = (ListView) findViewById(2131230776);
		lv.setAdapter(adapter);

		// An order whose status is null gets -1, which offers none of the status actions.
		status = payment.status == null ? -1 : payment.status;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = null;

		switch (id) {
		// Dialogs 1 and 2 cannot be cancelled; only their single button closes them, with
		// ReturnPaymentListener for dialog 1 and RejectDialogDismissListener for dialog 2.
		case 2:
			builder = new AlertDialog.Builder(this);
			builder.setCancelable(false).setMessage(rejectMessage).setTitle(2131099700)
					.setPositiveButton(2131099695, new RejectDialogDismissListener(this));
			break;
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setCancelable(false).setMessage(authMessage).setTitle(2131099699)
					.setPositiveButton(2131099695, new ReturnPaymentListener(this));
			break;
		case 3: {
			builder = new AlertDialog.Builder(this);

			// Inflate the layout for this dialog
			LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(LAYOUT_INFLATER_SERVICE);
			// Layout holding the e-mail field; one SendPdfClickListener receives both buttons
			// together with that field.
			View layout = inflater.inflate(2130903056, null);

			builder.setTitle(2131100080);
			builder.setView(layout);

			EditText emailText = (EditText) layout.findViewById(2131230778);
			SendPdfClickListener listener = new SendPdfClickListener(this, emailText);
			builder.setNegativeButton(2131099698, listener).setPositiveButton(2131099695, listener);

			break;
		}
		default:
			break;
		}
		// Any id other than 1, 2 or 3 falls back to the superclass.
		return builder == null ? super.onCreateDialog(id) : builder.create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(2131492868, menu);
		inflater.inflate(2131492871, menu);

		// True for an e-order with a status whose authorizationFlag is not "0"; a null flag also
		// counts as not "0".
		boolean canSignEOrder = payment instanceof SpremljeniENalog && payment.status != null
				&& !"0".equalsIgnoreCase(((SpremljeniENalog) payment).authorizationFlag);
		
		// The revoke item stays only for statuses 0, 1, 2, 6 and 9.
		boolean canRevoke = (status == 1)
				|| (status == 2)
				|| (status == 6)
				|| (status == 9)
				|| (status == 0);

		if (!canRevoke) {
			menu.removeItem(2131230897);
		}

		// The resubmit item stays for e-orders that pass canSignEOrder and for any order with
		// status 6.
		if (!(canSignEOrder || (status == 6))) {
			menu.removeItem(2131230898);
		}

		// The storno item stays only for status 3, and not when the payer bank code equals this
		// constant.
		boolean showStornoItem = (status == 3)
				&& !"2360000".equals(StringUtils.nullToEmpty(payment.payerBankCode, true));
		if (!showStornoItem) {
			menu.removeItem(2131230899);
		}
		// The e-mail dialog item is offered only for status 3.
		if (!(status == 3)) {
			menu.removeItem(2131230900);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case 2131230896:
			// Copies extras from this activity's own starting intent, not the possibly modified
			// payment; the ACCOUNT extra is forwarded under RESULT_DATA.
			Intent intent = new Intent(this, PaymentOrderActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_ORDER",
					(Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.PAYMENT_DATA"));
			intent.putExtra("hr.telleza.android.zabaPS.RESULT_DATA",
					(Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.ACCOUNT"));
			intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
					(Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT"));
			startActivity(intent);
			break;
		case 2131230898: {
			Intent data = null;
			// E-order path: paymentGroup is set from the order key (paymentId) and a non-empty
			// orderReference is split with Racun.extractInParentheses and trimAccount. paymentMethod is
			// set to 40 before the task is started under request 20. These edits stay on payment and
			// are saved with it.
			if (payment instanceof SpremljeniENalog) {
				payment.paymentGroup = payment.paymentId;
				if (payment.orderReference != null && payment.orderReference.length() > 0) {
					payment.orderNumber = Racun.extractInParentheses(payment.orderReference);
					payment.orderReference = Racun.trimAccount(payment.orderReference);
				}
				payment.paymentMethod = 40;
				startActivityForResult(PaymentOrderActivity.createTaskIntent(app, this, payment,
						null, 2, null,
						null, getString(2131100089)), 20);
			} else {
				// Other orders are resubmitted with 20 arguments in a fixed order, with an empty
				// string in the 19th place; the result arrives under request 3.
				data = TaskExecutor
						.createIntent(
								this,
								new RemotingTask(app, true, "mac_unosNalogaHUB3Ver3",
										new Object[] { payment.paymentId, payment.paymentKind, payment.orderNumber, payment.orderReference,
												payment.payerName, payment.payerAccountNumber, payment.recipientCity, payment.payerBankCode,
												payment.comment, payment.currencyCode, payment.paymentMethod, payment.referenceModel,
												payment.purpose, payment.payerAccount, payment.amountInEur, payment.convertedAmount,
												payment.bankName, payment.bankCode, "", payment.paymentGroup }),
								getString(2131099968), null, null);
				startActivityForResult(data, 3);
			}
			break;
		}
		case 2131230897: {
			// Revoke task keyed by bank code, display name and payment group; its result arrives
			// under request 1.
			Intent data = TaskExecutor
					.createIntent(
							this,
							new RemotingTask(
									app,
									true,
									"mac_opozivNalogaMultival",
									new Object[] { payment.paymentId, getOrderIdentifier(payment), "", payment.paymentGroup }),
							getString(2131099967),
							getString(2131099965), null);
			startActivityForResult(data, 1);
			break;
		}
		case 2131230899: {
			// Storno task with the same key minus the group; its result arrives under request 2.
			Intent data = TaskExecutor
					.createIntent(
							this,
							new RemotingTask(
									app,
									true,
									"mac_storniranjeNaloga",
									new Object[] { payment.paymentId, getOrderIdentifier(payment), "" }),
							getString(2131099969),
							getString(2131099966), null);
			startActivityForResult(data, 2);
			break;
		}
		case 2131230900:
			showDialog(3);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 3:
			AlertDialog alertDialog = (AlertDialog) dialog;
			// Runs before each showing of dialog 3, so the enabled state of the OK button follows
			// the e-mail field.
			Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			EmailTextWatcher emailWatcher = new EmailTextWatcher(this, okButton);

			EditText email = (EditText) dialog.findViewById(2131230778);
			email.addTextChangedListener(emailWatcher);
			email.setText(email.getText()); // re-triggers the watcher for the current value
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Uses the same keys as onCreate and overwrites the values loaded there.
		rejectMessage = savedInstanceState.getString("hr.telleza.android.zabaPS.PORUKA_ODBIJENOG_NALOGA");
		payment = (SpremljeniNalog) savedInstanceState.getParcelable("hr.telleza.android.zabaPS.PAYMENT_DATA");
		authMessage = savedInstanceState.getString("hr.telleza.android.zabaPS.PORUKA_NAKON_AUTORIZACIJE");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("hr.telleza.android.zabaPS.PORUKA_ODBIJENOG_NALOGA", rejectMessage);
		outState.putParcelable("hr.telleza.android.zabaPS.PAYMENT_DATA", payment);
		
		// authMessage is written only when set; when the key is absent, getString yields null on
		// restore.
		if(authMessage != null){
			outState.putString("hr.telleza.android.zabaPS.PORUKA_NAKON_AUTORIZACIJE", authMessage);
		}

	}


	/**
	 * Adds a label and value row, the value starting with a capital letter.
	 */
	private void setCapitalizedText(GroupedListAdapter adapter, int label, String value) {
		setLabeledText(adapter, label, value == null || value.length() == 0 ? value
				: value.substring(0, 1).toUpperCase() + value.substring(1));
	}

	/**
	 * Adds a label and value row; the label is a string resource.
	 */
	private void setLabeledText(GroupedListAdapter adapter, int label, String value) {
		adapter.addRow(getString(label), value);
	}
}
