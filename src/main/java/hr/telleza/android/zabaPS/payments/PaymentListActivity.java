/*
 * Parses a remoting payload into SpremljeniNalog objects and shows them in a list sectioned by
 * execution date. The first four payload values carry flags and follow-up arguments; the rest are
 * orders of 18 fields each. Tapping a row opens PaymentDetailsActivity for a result, and a
 * returned status change updates the array and rebuilds the list. The menu's revoke and extend
 * items rerun getNaloziHUB3AfterZabaExtend with remotingArguments and finish this activity.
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
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.SpremljeniNalog;

/**
 * Lists saved payment orders grouped by execution date.
 */
public class PaymentListActivity extends ZabaPSActivity implements AdapterView.OnItemClickListener {
  /**
   * Number of fields per order in the flat payload; the parsing loop in onCreate depends on this
   * exact field order.
   */
  private final int fieldsPerPayment = 18;
  /**
   * Arguments from the starting intent; slots 0 to 2 are overwritten before the follow-up request
   * reuses them.
   */
  private Object remotingArguments[];
  /**
   * Read from payload[0] and [1]; they enable the two list menu items.
   */
  private boolean allowRevoke, allowExtend;
  private SpremljeniNalog payments[] = null;
  /**
   * Indexed through the status remap in buildList, not by raw status.
   */
  private Drawable statusIcons[] = null;

  /** Creates the list. Each row is backed by an object array of two items,
   *  the order's index and the order data.
   */
  private void buildList() {
    // Called again on every rebuild, so each rebuild starts from a fresh layout.
    setContentView(2130903050);
    setTitle(2131099970);

    // With no orders the layout is shown without an adapter.
    if (ArrayUtils.length(payments)== 0)
      return;

    // THIS presumes the payments are ordered by date
    String groupTag = payments[0].payerAccount;
    CompositeAdapter adapter = new CompositeAdapter(this, 2130903051, 2131230777);
    RowViewAdapter rowAdapter = new RowViewAdapter(this, 2130903053);

    // A new section starts whenever the date differs from the previous row, so only neighbouring
    // equal dates merge; dates A, A, B, A give three sections.
    for (int i=0; i<payments.length; i++) {
    	SpremljeniNalog payment = payments[i];
      String currentTag = payment.payerAccount;

      if (!currentTag.equals(groupTag)) {
        adapter.addSection(groupTag, rowAdapter);
        rowAdapter = new RowViewAdapter(this, 2130903053);
        groupTag = currentTag;
      }

      String outlineText;
      outlineText = payment.payerName;
      String amountText;
      
      //IZNOS
      String payAmount = payment.comment;
      String currencyText = getString(2131099881);
      amountText = payAmount + " " + currencyText; 

      
      Drawable iconDrawable;
      // Same remap as getStatusText, for example status 0 uses icon 9 and status 6 uses icon 7;
      // status 7 and unknown values share icon 0. Unboxing a null status throws.
      switch (payment.status) {
        case 0: iconDrawable = statusIcons[9]; break;
        case 1: iconDrawable = statusIcons[1]; break;
        case 2: iconDrawable = statusIcons[2]; break;
        case 3: iconDrawable = statusIcons[3]; break;
        case 4: iconDrawable = statusIcons[4]; break;
        case 5: iconDrawable = statusIcons[5]; break;
        case 6: iconDrawable = statusIcons[7]; break;
        case 7: iconDrawable = statusIcons[0]; break;
        case 8: iconDrawable = statusIcons[6]; break;
        case 9: iconDrawable = statusIcons[8]; break;
        default: iconDrawable = statusIcons[0];
      }

              
      // Row tag holding the order's index and the order; onItemClick reads both back.
      Object values[] = {
          Integer.valueOf(i),
          payment};

      rowAdapter.addIconItem(outlineText, amountText, values, iconDrawable);

    }

    // The loop closes a section only when the date changes, so the last group is added here.
    adapter.addSection(groupTag, rowAdapter); // add the last group tag

    // finish by entangling listview and adapter
    ListView list = (ListView) findViewById(2131230776);
    list.setAdapter(adapter);
    list.setOnItemClickListener(this);
  }

  /**
   * Maps a status to its name with the same remap as the icons; unknown statuses give an empty
   * string.
   */
  private static String getStatusText(String statusNames[], int status) {
    String statusText;

    switch (status) {
      case 0: statusText = statusNames[9]; break;
      case 1: statusText = statusNames[1]; break;
      case 2: statusText = statusNames[2]; break;
      case 3: statusText = statusNames[3]; break;
      case 4: statusText = statusNames[4]; break;
      case 5: statusText = statusNames[5]; break;
      case 6: statusText = statusNames[7]; break;
      case 7: statusText = statusNames[0]; break;
      case 8: statusText = statusNames[6]; break;
      case 9: statusText = statusNames[8]; break;
      default: statusText = "";
    }

    return statusText;
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
	  // Packs the current icons and orders into a PaymentListHolder, which onCreate gets back from
	  // getLastNonConfigurationInstance after a configuration change.
	  return new PaymentListHolder(this, statusIcons, payments);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    // Only results from the details screen are handled. Result codes 1, 2 and 4 update the row;
    // all other codes leave the list as is.
    switch (requestCode) {
      case 1:
    	switch (resultCode) {
        case 1:
        case 2:
        case 4:
          SpremljeniNalog payment = (SpremljeniNalog) data.getParcelableExtra("hr.telleza.android.zabaPS.PAYMENT_DATA");
          int index = data.getIntExtra("hr.telleza.android.zabaPS.PAYMENT_INDEX", -1);

          // An index of -1 means none was sent, so nothing changes. Only status and statusText are
          // copied into the existing entry.
          if (index >= 0) {
            String statusNames[] = getResources().getStringArray(2131165199);

            payments[index].status = payment.status;
            payments[index].statusText = getStatusText(statusNames, payment.status.intValue());
            buildList();  // rebuild
          }
          break;
    	}
    }
  }

  /** Builds the order list from the remoting response unless retained data is available. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    OpenResponse response = (OpenResponse) getIntent().getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
    remotingArguments = (Object[]) getIntent().getSerializableExtra("hr.telleza.android.REMOTING_ARGUMENTS");
    Object values[] = response.getPayload();

    // Orders are parsed from the payload only while payments is still null after this check.
    Object retainedData = getLastNonConfigurationInstance();
    if (retainedData instanceof PaymentListHolder) {
    	statusIcons = ((PaymentListHolder) retainedData).icons;
    	payments = ((PaymentListHolder) retainedData).orders;
    }
    if (payments == null) {
      TypedArray iconIds = getResources().obtainTypedArray(2131165200);
      statusIcons = new Drawable[iconIds.length()];

      for (int i=0; i<statusIcons.length; i++)
        statusIcons[i] = iconIds.getDrawable(i);

      iconIds.recycle();

      // The first four values are flags and arguments; the rest are orders. With 40 values there
      // are 36 order values, so 36/18 gives 2 orders.
      Object payload[] = ArrayUtils.subArray(values, 0, 4);
      Object orderValues[] = ArrayUtils.subArray(values, payload.length, values.length-payload.length);

      String statusNames[] = getResources().getStringArray(2131165199);
      payments = new SpremljeniNalog[orderValues.length/fieldsPerPayment];

      for (int i=0; i<orderValues.length; i+=fieldsPerPayment) {
    	SpremljeniNalog currentPayment = new SpremljeniNalog();

        currentPayment.paymentId = (String) orderValues[i];
        currentPayment.orderReference = (String) orderValues[i+1];
        currentPayment.payerName  = (String) orderValues[i+2];
        currentPayment.recipientCity = (String) orderValues[i+3];
        currentPayment.payerBankCode = (String) orderValues[i+4];
        currentPayment.payerAccountNumber = (String) orderValues[i+5];
        // referenceModel and bankName both pass through formatWithPrefix with "HR".
        currentPayment.referenceModel = PaymentOrderActivity.formatWithPrefix((String) orderValues[i+6], "HR");
        currentPayment.purpose = (String) orderValues[i+7];
        currentPayment.comment = (String) orderValues[i+8];
        currentPayment.convertedAmount = (String) orderValues[i+9];
        currentPayment.amountInEur = (String) orderValues[i+10];
        currentPayment.cekId = (String) orderValues[i+11];
        currentPayment.payerAccount = (String) orderValues[i+12];
        currentPayment.bankName = PaymentOrderActivity.formatWithPrefix((String) orderValues[i+13], "HR");
        currentPayment.bankCode = (String) orderValues[i+14];
        currentPayment.status = (Integer) orderValues[i + 15];
        // The status name is derived locally from the resource array, not taken from the payload.
        currentPayment.statusText = getStatusText(statusNames, currentPayment.status.intValue());
        currentPayment.statusDescription = (String) orderValues[i+16];
        currentPayment.paymentGroup = (String) orderValues[i+17];
        payments[i/fieldsPerPayment] = currentPayment;
      }
    }

    // Each flag is false when its value is null, and both are read only when at least two values
    // exist.
    if (values.length >= 2) {
      allowRevoke = values[0] == null ? false : ((Boolean) values[0]).booleanValue();
      allowExtend = values[1] == null ? false : ((Boolean) values[1]).booleanValue();
    }

    if (values.length >= 4) {
      // kept for the follow-up getNaloziHUB3AfterZabaExtend request
      remotingArguments[1] = values[2];
      remotingArguments[2] = values[3];
    }

    buildList();
  }
  

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(2131492868, menu);
    inflater.inflate(2131492875, menu);
    // Both flags are set in onCreate, before the menu is built.
    menu.findItem(2131230889).setEnabled(allowRevoke);
    menu.findItem(2131230890).setEnabled(allowExtend);
    return true;
  }
  
  

  @Override
  public void onItemClick(AdapterView av, View v, int pos, long id) {
    // Depends on each row view carrying a RowViewHolder whose values array was built in buildList.
    RowViewHolder holder = (RowViewHolder) v.getTag();
    Object values[] = (Object[]) holder.getTag(); // get tag

    Intent intent = new Intent(this, PaymentDetailsActivity.class);
    
    intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_DATA", (SpremljeniNalog) values[1]);
    // The index goes along so the details screen can return it with its result; the ACCOUNT and
    // POSLOVNI_SUBJEKT extras are forwarded unchanged.
    intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_INDEX", ((Integer) values[0]).intValue());
    intent.putExtra("hr.telleza.android.zabaPS.ACCOUNT",
        (Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.ACCOUNT"));
    intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
        (Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT"));
    startActivityForResult(intent, 1);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;

    switch (item.getItemId()) {
      case 2131230889:
      case 2131230890:
        // Slot 0 is 1 for the item enabled by allowExtend and -1 for the item enabled by
        // allowRevoke.
        remotingArguments[0] = new Integer(item.getItemId() == 2131230890 ? 1 : -1);
        Intent data = TaskExecutor.createIntent(this,
                new RemotingTask(app, true, "getNaloziHUB3AfterZabaExtend", remotingArguments),
                null, null, PaymentListActivity.class);
        data.putExtra("hr.telleza.android.zabaPS.ACCOUNT",
            (Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.ACCOUNT"));
        data.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
            (Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT"));
        startActivity(data);
        // This list finishes right after starting the task, so it is not returned to;
        // PaymentListActivity.class is passed to createIntent with the task.
        finish();
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

}
