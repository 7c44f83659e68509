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
		// validateOrder returns null on success, otherwise an array of the offending View and its
		// message String.
		Object[] invalidInfo = this.activity.validateOrder(true);
    	if (invalidInfo == null)
    	{
    		// validation passed - continue with the payment order
    		Intent intent = PaymentOrderActivity.createIntent(activity.app, this.activity, activity.paymentOrder,
    				null, 1, 
    				activity.paymentOrder.template != null ?activity.paymentOrder.template.label : null,
    				activity.paymentOrder.template != null ?activity.paymentOrder.template.code : null);
    		activity.startActivityForResult(intent, 1);
    	}
    	else
    	{
    		// validation failed - focus the offending field and show the error info
    		View offendingView = (View)invalidInfo[0];
    		offendingView.requestFocus();
    		String errorInfo = (String)invalidInfo[1];
    		Toast.makeText(this.activity, errorInfo, Toast.LENGTH_LONG).show();
    	}
	}
}
