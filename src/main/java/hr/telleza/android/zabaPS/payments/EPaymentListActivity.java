/*
 * Lists saved e-payment orders from a paged remote query, grouped into account sections with
 * status icons. onCreate splits the response payload into a four-entry header and 25-entry
 * records, and buildList renders the resulting orders. Orders and icons survive configuration
 * changes through EPaymentListHolder. Paging reruns getNaloziEZaba and hands over to a new
 * instance, while item clicks open PaymentDetailsActivity, whose result updates one order in
 * place.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.Intent;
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

import hr.telleza.android.adapter.CompositeAdapter;
import hr.telleza.android.adapter.RowViewAdapter;
import hr.telleza.android.adapter.RowViewHolder;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.SpremljeniENalog;
import hr.telleza.android.zabaPS.model.payments.PaymentOrder;

public class EPaymentListActivity extends ZabaPSActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Number of payload entries per order record, after the four-entry header.
	 */
	private final int recordSize = 25;
	/**
	 * Paging flags come from header entries 0 and 1 and stay false when absent or null; they only
	 * enable the arrow menu items.
	 */
	private boolean canGoBack;
	private boolean canGoForward;
	private SpremljeniENalog[] payments;
	private Drawable[] statusIcons;
	/**
	 * Arguments of the remote call that produced this page, taken from the launching intent: index
	 * 0 receives the paging step, and indexes 1 and 2 are overwritten from header entries 2 and 3.
	 */
	private Object[] remotingArguments;
	
	public EPaymentListActivity()
	{
		payments = null;
		statusIcons = null;
	}
	
	/**
	 * Maps a status code to its entry in the status text array through a fixed permutation: 0
	 * reads index 9, 6 reads index 7 and 7 reads index 0. Codes outside 0 to 9 give an empty
	 * string. The icon switch in buildList uses the same permutation.
	 */
	private static String getStatusText(String[] statusTextsResource, int status)
	{
		String statusText = "";
		switch (status)
		{
			case 0: statusText = statusTextsResource[9]; break;
			case 1: statusText = statusTextsResource[1]; break;
			case 2: statusText = statusTextsResource[2]; break;
			case 3: statusText = statusTextsResource[3]; break;
			case 4: statusText = statusTextsResource[4]; break;
			case 5: statusText = statusTextsResource[5]; break;
			case 6: statusText = statusTextsResource[7]; break;
			case 7: statusText = statusTextsResource[0]; break;
			case 8: statusText = statusTextsResource[6]; break;
			case 9: statusText = statusTextsResource[8]; break;
		}
		return statusText;
	}
	
	/**
	 * Replaces the content view on every call, so onActivityResult can call it again to redraw.
	 * When ArrayUtils.length reports no orders, only the empty scaffold is shown and no adapter or
	 * listener is set.
	 */
	private void buildList()
	{
		setContentView(R.layout.listview_scaffold);
		setTitle(R.string.home2_epp);
		if (ArrayUtils.length(payments) != 0)
		{
			String currentGroup = payments[0].payerAccount;
			CompositeAdapter compositeAdapter = new CompositeAdapter(this, R.layout.listseparator, R.id.listseparatortext);
			RowViewAdapter rowAdapter = new RowViewAdapter(this, R.layout.textwithleftrightholders);
			// Consecutive orders with the same payer account form one section. A change of account
			// closes the current section under the previous account and starts a new row adapter,
			// so accounts A, A, B, A give sections A (2 rows), B (1) and A (1).
			for (int i = 0; i < payments.length; i++)
			{
				SpremljeniENalog order = payments[i];
				String newGroup = order.payerAccount;
				if (!newGroup.equals(currentGroup))
				{
					compositeAdapter.addSection(currentGroup, rowAdapter);
					currentGroup = newGroup;
					rowAdapter = new RowViewAdapter(this, R.layout.textwithleftrightholders);
				}
				String orderText = order.purpose;
				String detailsText = order.comment + " " + getString(R.string.currency);
				// The row tag keeps the order's array index along with the order, so onItemClick
				// can send the index to the details screen and its result can update the right
				// entry.
				Object[] data = new Object[] {new Integer(i), order};
				Drawable statusIcon = null;
				switch (((PaymentOrder) order).status)
				{
					case 0: statusIcon = statusIcons[9]; break;
					case 1: statusIcon = statusIcons[1]; break;
					case 2: statusIcon = statusIcons[2]; break;
					case 3: statusIcon = statusIcons[3]; break;
					case 4: statusIcon = statusIcons[4]; break;
					case 5: statusIcon = statusIcons[5]; break;
					case 6: statusIcon = statusIcons[7]; break;
					case 7: statusIcon = statusIcons[0]; break;
					case 8: statusIcon = statusIcons[6]; break;
					case 9: statusIcon = statusIcons[8]; break;
					// Unlike the text lookup, unknown codes fall back to icon 0.
					default: statusIcon = statusIcons[0]; break;
				}
				rowAdapter.addIconItem(orderText, detailsText, data, statusIcon);
			}
			// Closes the last open section, which the loop never adds itself.
			compositeAdapter.addSection(currentGroup, rowAdapter);
			ListView listView = (ListView) findViewById(R.id.listview);
			listView.setAdapter(compositeAdapter);
			listView.setOnItemClickListener(this);
		}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Keeps icons and parsed orders (with the statuses the details changed) across
		// configuration changes so the payload is not parsed again.
		return new EPaymentListHolder(this, statusIcons, payments);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onItemClick uses. For result codes 1, 2 and 4, only the
		// returned order's status is copied into the entry at the returned index, its text is
		// recomputed and the list is rebuilt. A missing index reads as -1 and is skipped.
		if (requestCode == 1)
		{
			switch (resultCode)
			{
				case 1:
				case 2:
				case 4:
				{
					SpremljeniENalog order = data.getParcelableExtra("hr.telleza.android.zabaPS.PAYMENT_DATA");
					int index = data.getIntExtra("hr.telleza.android.zabaPS.PAYMENT_INDEX", -1);
					if (index >= 0)
					{
						String[] statusTexts = getResources().getStringArray(R.array.e_payment_status_texts);
						((PaymentOrder) payments[index]).status = ((PaymentOrder) order).status;
						payments[index].statusText = getStatusText(statusTexts, ((PaymentOrder) order).status.intValue());
						buildList();
					}
					break;
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		OpenResponse openResponse = getIntent().getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
		remotingArguments = (Object[]) getIntent().getSerializableExtra("hr.telleza.android.REMOTING_ARGUMENTS");
		Object[] payloadObject = openResponse.getPayload();
		// A retained holder supplies icons and orders, so payments is non-null and the parsing
		// below is skipped.
		Object nonConfigurationInstance = getLastNonConfigurationInstance();
		if (nonConfigurationInstance instanceof EPaymentListHolder)
		{
			EPaymentListHolder holder = (EPaymentListHolder) nonConfigurationInstance;
			statusIcons = holder.icons;
			payments = holder.orders;
		}
		if (payments == null)
		{
			// Load icons...
			TypedArray iconResources = getResources().obtainTypedArray(R.array.e_payment_status_icons);
			statusIcons = new Drawable[iconResources.length()];
			for (int i = 0; i < statusIcons.length; i++)
				statusIcons[i] = iconResources.getDrawable(i);
			iconResources.recycle();
			// Load texts and statuses...
			Object[] header = ArrayUtils.subArray(payloadObject, 0, 4);
			Object[] payloadData = ArrayUtils.subArray(payloadObject, header.length, payloadObject.length - header.length);
			String[] statusTexts = getResources().getStringArray(R.array.e_payment_status_texts);
			// A 54-entry payload leaves 50 record entries, giving two orders read at offsets 0 and
			// 25.
			int recordCount = payloadData.length / recordSize;
			SpremljeniENalog[] newPayments = new SpremljeniENalog[recordCount];
			for (int i = 0; i < payloadData.length; i += recordSize)
			{
				SpremljeniENalog order = new SpremljeniENalog();
				order.recipientName = (String) payloadData[i];
				order.recipientCity = (String) payloadData[i + 1];
				order.purpose = (String) payloadData[i + 2];
				order.referenceModel = (String) payloadData[i + 3];
				order.currency = (String) payloadData[i + 4];
				order.referenceNumber = (String) payloadData[i + 5];
				// Account-like fields pass through PaymentOrderActivity.formatWithPrefix with the
				// HR prefix; the other fields are copied as they are.
				order.bankCode = PaymentOrderActivity.formatWithPrefix((String) payloadData[i + 6], "HR");
				order.bankName = (String) payloadData[i + 7];
				order.comment = (String) payloadData[i + 8];
				order.payerReference = (String) payloadData[i + 9];
				order.payerNote = (String) payloadData[i + 10];
				order.orderDate = (String) payloadData[i + 11];
				order.payerAccount = (String) payloadData[i + 12];
				order.recipientAccount = PaymentOrderActivity.formatWithPrefix((String) payloadData[i + 13], "HR");
				order.amount = (String) payloadData[i + 14];
				((PaymentOrder) order).status = (Integer) payloadData[i + 15];
				order.statusText = getStatusText(statusTexts, ((PaymentOrder) order).status.intValue());
				order.payerName = (String) payloadData[i + 16];
				order.payerAddress = (String) payloadData[i + 17];
				order.eInvoiceId = (String) payloadData[i + 18];
				// the e-invoice identifies the e-order to the details' actions
				order.paymentId = order.eInvoiceId;
				order.issuerId = (String) payloadData[i + 19];
				order.issueDate = (String) payloadData[i + 20];
				order.validUntil = (String) payloadData[i + 21];
				order.paymentDate = (String) payloadData[i + 22];
				order.issuerName = (String) payloadData[i + 23];
				order.channel = (String) payloadData[i + 24];
				// Dividing the record offset by recordSize gives the order's slot, so offset 25
				// fills slot 1.
				newPayments[i / recordSize] = order;
			}
			payments = newPayments;
		}
		if (payloadObject.length >= 2)
		{
			canGoBack = payloadObject[0] == null? false: ((Boolean) payloadObject[0]).booleanValue();
			canGoForward = payloadObject[1] == null? false: ((Boolean) payloadObject[1]).booleanValue();
		}
		if (payloadObject.length >= 4)
		{
			// Header entries 2 and 3 are stored in the argument array so the next paging request
			// carries them.
			remotingArguments[1] = payloadObject[2];
			remotingArguments[2] = payloadObject[3];
		}
		buildList();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.basiccommands, menu);
		mi.inflate(R.menu.search_arrows, menu);
		menu.findItem(R.id.menu_home_back).setEnabled(canGoBack);
		menu.findItem(R.id.menu_home_forward).setEnabled(canGoForward);
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		RowViewHolder holder = (RowViewHolder) view.getTag();
		Object[] data = (Object[]) holder.getTag();
		Intent intent = new Intent(this, PaymentDetailsActivity.class);
		intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_DATA", (SpremljeniENalog) data[1]);
		intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_INDEX", (Integer) data[0]);
		// The ACCOUNT and POSLOVNI_SUBJEKT extras are passed through to the details screen
		// unchanged.
		intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT", (Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.ACCOUNT"));
		intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT"));
		startActivityForResult(intent, 1);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed = true;
		switch (item.getItemId())
		{
			case R.id.menu_home_back:
			case R.id.menu_home_forward:
			{
				// Forward sends 1 and back sends -1 as the first argument. The rest of the array,
				// including header entries 2 and 3 from this page, goes to getNaloziEZaba
				// unchanged.
				int recordIncrement = item.getItemId() == R.id.menu_home_forward? 1: -1;
				remotingArguments[0] = new Integer(recordIncrement);
				// The task intent targets this class, so the next page opens as a new instance
				// with the same ACCOUNT and POSLOVNI_SUBJEKT extras, and this instance finishes.
				Intent intent = TaskExecutor.createIntent(this, new RemotingTask(app, true, "getNaloziEZaba", remotingArguments), null, null, EPaymentListActivity.class);
				intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT", (Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.ACCOUNT"));
				intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT"));
				startActivity(intent);
				finish();
				break;
			}
			
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}
}
