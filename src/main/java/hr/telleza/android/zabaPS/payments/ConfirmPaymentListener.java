/*
 * Dialog confirm handler that dismisses the dialog, reads the order type from a radio group and a
 * note from a text field, and then starts request 3. That request uses an intent built from the
 * activity's freshly built order and business subject.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import hr.telleza.android.zabaPS.R;

final class ConfirmPaymentListener implements DialogInterface.OnClickListener
{
	final PaymentOrderActivity activity;
	final RadioGroup group;
	final EditText text;
	
	ConfirmPaymentListener(PaymentOrderActivity activity, RadioGroup group,
			EditText text)
	{
		super();
		this.activity = activity;
		this.group = group;
		this.text = text;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
    	
    	// Only the replaceable radio button maps to type 0, and any other checked id, including -1
    	// when none is checked, gives 1.
    	int orderType = group.getCheckedRadioButtonId() == R.id.radioPaymentTypeReplaceable ? 
    					0 : 1;
    			
    	String templateLabel = null;
    	// The template label is sent only for type 0 and only when template and label are both
    	// non-null; otherwise null.
    	if (activity.paymentOrder.template != null && activity.paymentOrder.template.label != null &&
    		orderType == 0)
    		templateLabel = activity.paymentOrder.template.label;
    				
    	// The note is trimmed, so surrounding spaces never reach the intent, and 3 is passed both
    	// to createIntent and as the request code.
    	Intent intent = PaymentOrderActivity.createIntent(activity.app, activity, activity.buildOrder(), 
    			activity.businessSubject, 3, templateLabel, 
    			text.getText().toString().trim());
    	activity.startActivityForResult(intent, 3);
	}	
}
