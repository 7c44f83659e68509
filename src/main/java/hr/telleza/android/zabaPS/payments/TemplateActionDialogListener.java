/*
 * Dialog item handler for the templates screen that acts on the template at the activity's
 * selectedIndex. Item 0 requests that template, item 1 starts a remote delete, and any other item
 * only dismisses the dialog. The template is read before the dialog is dismissed.
 */
package hr.telleza.android.zabaPS.payments;

import android.content.DialogInterface;
import android.content.Intent;

import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.model.payments.TemplateInfo;

final class TemplateActionDialogListener implements DialogInterface.OnClickListener
{
	final TemplatesActivity activity;
	
	TemplateActionDialogListener(TemplatesActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		TemplateInfo template = (TemplateInfo)this.activity.templates.get(activity.selectedIndex);
		dialog.dismiss();
		switch (which)
		{
			case 0:
				// 0: use
				activity.requestTemplate(template);
				break;
		
			case 1:
				// 1: delete
				RemotingTask task = new RemotingTask(activity.app, true, "brisanjePredloska", new Object[]
			          									{activity.subject.registrationNumber, activity.subject.name, template.label });
			    Intent intent = TaskExecutor.createIntent(activity, task, 
			    		activity.getString(R.string.msgPleaseWait), null, null);
			    intent.putExtra("hr.telleza.android.zabaPS.TEMPLATE_INDEX", activity.selectedIndex);
				activity.startActivityForResult(intent, 2);
				break;
			
			default: break;
		}
	}
}
