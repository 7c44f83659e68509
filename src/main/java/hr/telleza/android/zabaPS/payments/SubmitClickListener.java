package hr.telleza.android.zabaPS.payments;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class SubmitClickListener implements View.OnClickListener
{
	final PaymentOrderActivity activity;
	
	SubmitClickListener(PaymentOrderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		// validateForm returns null on success, otherwise an array of the offending View and its
		// message String.
		Object[] val = this.activity.validateOrder(true);
    	if (val == null)
    	{
    		// validation passed - continue with the payment order
    		Intent intent3 = PaymentOrderActivity.createIntent(activity.app, this.activity, activity.paymentOrder,
    				null, 1, 
    				activity.paymentOrder.template != null ?activity.paymentOrder.template.label : null,
    				activity.paymentOrder.template != null ?activity.paymentOrder.template.code : null);
    		activity.startActivityForResult(intent3, 1);
    	}
    	else
    	{
    		// validation failed - focus the offending field and show the error info
    		View offendingView = (View)val[0];
    		offendingView.requestFocus();
    		String errorInfo = (String)val[1];
    		Toast.makeText(this.activity, errorInfo, Toast.LENGTH_LONG).show();
    	}
	}
}
