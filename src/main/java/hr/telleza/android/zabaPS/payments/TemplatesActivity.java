/*
 * Lists a business subject's payment templates and turns a tapped one into a PaymentOrder. When
 * launched with EXTRA_GET_TEMPLATES, it first fetches the list (request 0) and writes the response
 * back into its own intent. A recreated activity then rebuilds the list from that stored response
 * without fetching again. A tap requests the template's details (request 1), then either starts
 * PaymentOrderActivity in template mode or returns the order to the caller, depending on
 * EXTRA_START_NEW_ACTIVITY. A long tap opens an options dialog for the template held in
 * selectedIndex, and results of request 2 remove a template from the list.
 */
package hr.telleza.android.zabaPS.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.utils.StringUtils;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;
import hr.telleza.android.zabaPS.model.payments.PaymentOrder;
import hr.telleza.android.zabaPS.model.payments.TemplateInfo;

import java.util.ArrayList;
import java.util.List;

public class TemplatesActivity extends ZabaPSActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	PoslovniSubjekt subject;
	int selectedIndex;
	/**
	 * TemplateInfo entries in server order; list positions, selectedIndex and the TEMPLATE_INDEX
	 * returned for request 2 all index into it.
	 */
	List templates = null;

	private void showTemplates()
	{
		// The whole layout is set again on every call, so after a removal the list is rebuilt from
		// templates.
		setContentView(R.layout.simple_row_list_layout);
		setTitle(R.string.predlozak);

		final ListView listView = (ListView) findViewById(R.id.listView1);
		// Row labels are the template codes, in list order.
		final String[] codes = new String[templates.size()];

		for (int i = 0; i < codes.length; i++)
			codes[i] = ((TemplateInfo) templates.get(i)).code;
		listView.setAdapter(new RowAdapter(this, R.layout.simple_row, codes,
				null));
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	void requestTemplate(TemplateInfo template)
	{
		final Intent intent;
		// Request 1 asks for one template by the subject's registration number and code plus the
		// template's label.
		intent = TaskExecutor.createIntent(this, new RemotingTask(app, true,
				"getPredlozakHUB3", new Object[] { subject.registrationNumber, subject.code,
						template.label }), null, null, null);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data)
	{
		super.onActivityResult(request, result, data);
		// -1 stands for a missing result intent, so the success checks below fail in that case.
		final int taskResult = data == null ? -1
				: data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);
		switch (request)
		{
		case 0:
			if (data != null)
			{
				OpenResponse response = (OpenResponse) data
						.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
				if (response != null)
				{
					// Writing the response back and clearing EXTRA_GET_TEMPLATES makes any later
					// onCreate on this intent take the already-fetched branch.
					getIntent().putExtra("hr.telleza.android.REMOTING_RESPONSE",
							response);
					getIntent().putExtra("hr.telleza.android.zabaPS.EXTRA_GET_TEMPLATES", false);
					final Object[] codes = response.getPayload();
					// A failed status or an empty payload leaves nothing to show, so the screen
					// closes with the RESULT_CANCELED set in onCreate.
					if (StatusCodes.isSuccess(response.getCode()) == false
							|| ArrayUtils.length(codes) == 0)
					{
						finish();
						return;
					}
					// The payload is a flat list with two strings per template, so its length must
					// be even. For example, six entries give three templates, and the list starts
					// with room for 6/2+2 = 5.
					templates = new ArrayList(codes.length / 2 + 2);
					for (int i = 0; i < codes.length;)
					{
						templates.add(new TemplateInfo((String) codes[i++],
								(String) codes[i++]));
					}
					showTemplates();
				}
				else
					finish();
			}
			else
				finish();
			break;
		case 1:
		{
			if (StatusCodes.isSuccess(taskResult))
			{
				// Fields 0 to 16 are read by fixed position: 0 and 1 rebuild the TemplateInfo, 9
				// and 11 are Integers and the rest are Strings.
				final Object[] payload = ((OpenResponse) data
						.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE"))
						.getPayload();
				final TemplateInfo template = new TemplateInfo(
						(String) payload[0], (String) payload[1]);
				final PaymentOrder paymentOrder = new PaymentOrder();
				paymentOrder.template = template;
				paymentOrder.purpose = (String) payload[2];
				paymentOrder.referenceModel = (String) payload[3];
				paymentOrder.currency = (String) payload[4];
				paymentOrder.referenceNumber = (String) payload[5];
				paymentOrder.dueDate = (String) payload[6];
				paymentOrder.description = (String) payload[7];
				paymentOrder.comment = StringUtils.replaceRecursive(
						(String) payload[8], "", ",", true);
				paymentOrder.type = (Integer) payload[9];
				paymentOrder.payerReference = (String) payload[10];
				paymentOrder.status = (Integer) payload[11];
				paymentOrder.bankCode = (String) payload[12];
				paymentOrder.bankName = (String) payload[13];
				paymentOrder.payerNote = (String) payload[14];
				paymentOrder.recipientAccount = (String) payload[15];
				paymentOrder.amount = (String) payload[16];
				// onCreate sets this flag only on the fetch path. A list fetched here therefore
				// opens a new order screen, while a list handed in by the caller returns the order
				// to it.
				final boolean prepareNewOrder = getIntent()
						.getBooleanExtra("hr.telleza.android.zabaPS.EXTRA_START_NEW_ACTIVITY", false);

				if (prepareNewOrder == true)
				{
					final Intent startIntent = new Intent(this,
							PaymentOrderActivity.class);
					startIntent.putExtra("hr.telleza.android.zabaPS.IS_TEMPLATE_MODE", true);
					startIntent.putExtra("hr.telleza.android.zabaPS.PAYMENT_ORDER",
							paymentOrder);
					// FILL_IN_DATA lets this activity's intent data be copied into the new intent.
					startIntent.fillIn(getIntent(), Intent.FILL_IN_DATA);
					startActivity(startIntent);
				}
				else
				{
					final Intent intent = new Intent();
					intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_ORDER", paymentOrder);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
			break;
		case 2:
		{
			// On failure a toast reports it, unless the result code is 2.
			if (StatusCodes.isSuccess(taskResult) == true)
			{
				// The index comes back in the result data. An index outside the list removes
				// nothing, but the removal toast still shows.
				final int index = data.getIntExtra("hr.telleza.android.zabaPS.TEMPLATE_INDEX",
						-1);
				if (index >= 0 && index < templates.size())
					templates.remove(index);
				Toast.makeText(this, R.string.template_removed,
						Toast.LENGTH_LONG).show();
				// Removing the last template cancels and closes the screen instead of showing an
				// empty list.
				if (templates.size() == 0)
				{
					setResult(RESULT_CANCELED);
					finish();
				}
				else
				{
					showTemplates();
				}
			}
			else if (result != 2)
				Toast.makeText(this, R.string.template_removing_failed,
						Toast.LENGTH_LONG).show();
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// selectedIndex survives recreation, so a reopened options dialog still points at the same
		// template.
		if (icicle != null)
			selectedIndex = icicle.getInt("hr.telleza.android.zabaPS.TEMPLATE_INDEX");
		// Default result, kept whenever the screen closes without returning a chosen order.
		setResult(RESULT_CANCELED);

		subject = (PoslovniSubjekt) getIntent().getParcelableExtra(
				"hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT");
		boolean fillTemplates = getIntent().getBooleanExtra(
				"hr.telleza.android.zabaPS.EXTRA_GET_TEMPLATES", false);
		if (fillTemplates)
		{
			// Marks this launch so that a chosen template starts PaymentOrderActivity instead of
			// returning a result.
			getIntent().putExtra("hr.telleza.android.zabaPS.EXTRA_START_NEW_ACTIVITY", true);
			final Intent intent = TaskExecutor.createIntent(this,
					new RemotingTask(app, true, "getPopisPredlozaka", new Object[] {
							subject.registrationNumber, subject.code }), null, null, null);
			intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
					(Parcelable) getIntent().getParcelableExtra(
							"hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT"));
			startActivityForResult(intent, 0);
		}
		else
		{ // templates already fetched, prepare activity
			// On this path the intent must already hold a REMOTING_RESPONSE, put there by the
			// caller or by request 0 on an earlier launch.
			final OpenResponse response = (OpenResponse) getIntent()
					.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
			final Object[] codes = response.getPayload();
			if (StatusCodes.isSuccess(response.getCode()) == false
					|| ArrayUtils.length(codes) == 0)
			{
				finish();
				return;

			}
			templates = new ArrayList(codes.length / 2 + 2);
			for (int i = 0; i < codes.length;)
			{
				templates.add(new TemplateInfo((String) codes[i++],
						(String) codes[i++]));
			}
			showTemplates();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Dialog 1 is the long-tap options list. Its listener receives this activity, and the
		// first option starts checked.
		if (id == 1)
		{
			final TemplateInfo info = (TemplateInfo) templates
					.get(selectedIndex);
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(info.code);
			builder.setSingleChoiceItems(new RowAdapter(this,
					R.layout.alert_dialog_item, getResources().getStringArray(
							R.array.template_options), null), 0,
					new TemplateActionDialogListener(this));
			return builder.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id)
	{
		final TemplateInfo template = (TemplateInfo) templates.get(position);
		requestTemplate(template);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id)
	{
		// Stored before showDialog so that onCreateDialog and onPrepareDialog read the long-tapped
		// template.
		selectedIndex = position;
		showDialog(1);
		return true;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		// A managed dialog is created once and then reused, so the title is refreshed here for the
		// currently selected template.
		if (id == 1)
			dialog.setTitle(((TemplateInfo) templates.get(selectedIndex)).code);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can restore it after the activity is recreated.
		outState.putInt("hr.telleza.android.zabaPS.TEMPLATE_INDEX", selectedIndex);
	}
}
