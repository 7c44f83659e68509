/*
 * Shows one contact's details as a list of text rows, and some rows open a dialer, browser or mail
 * app when tapped. The contact array is taken, in order, from the instance kept over a
 * configuration change, from an intent extra holding the array, or from a remoting response
 * payload that is reshaped into the same array. Element 0 is the title and each later element is a
 * three-item row. Each row's type picks an intent built by ContactsActivity, and each intent's
 * icon extra sets that row's icon.
 */
package hr.telleza.android.zabaPS.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.ImageRowAdapter;
import hr.telleza.android.adapter.TwoLineHolder;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.utils.StringUtils;
import hr.telleza.android.zabaPS.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Aktivnost koja prikazuje detaljne informacije o odabranom kontaktu/organizacijskoj jedinici
 * 
 */
public class ContactDetailsActivity extends hr.telleza.android.zabaPS.ZabaPSActivity
					    implements AdapterView.OnItemClickListener {
	/**
	 * Index 0 is the title; each later element is an Object[] whose items 0 and 1 are displayed
	 * and whose item 2 is the type ("phone", "web", "fax", "email" or anything else). It is
	 * returned from onRetainNonConfigurationInstance so a rotation reuses it.
	 */
	private Object[] contactData;

	@Override
	public Object onRetainNonConfigurationInstance() {
		return contactData;
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903050);
        // Checked first so that a recreated activity does not parse the extras or the response
        // again.
        contactData = (Object[])getLastNonConfigurationInstance();

		if(contactData == null){
			//prvi start
			contactData = (Object[])getIntent().getSerializableExtra(
					"hr.telleza.android.zabaPS.CONTACT_DATA");
			if(contactData == null){
				//prvi start
				OpenResponse response = (OpenResponse)getIntent().getParcelableExtra(
						"hr.telleza.android.REMOTING_RESPONSE");
				Object[] data = response.getPayload();
				  
				// The payload is read at indexes 1 to 3, so a shorter one cannot fill the rows;
				// the activity closes, and the return stops the rest of onCreate.
				if(data.length < 4){
    				finish();
    				return;
    			}
    			
    			// The e-mail is trimmed to null when blank, so buildEmailIntent returns null and
    			// that row gets no action.
    			contactData = new Object[]{
    				getString(2131099789),
    				new Object[]{getString(2131099853), data[1], "text"},
    				new Object[]{"e-mail", StringUtils.trimToNull((String) data[2], true), "email"},
    				new Object[]{"tel", (String) data[3], "phone"},
    			};
			}
		}
       	setTitle((String)contactData[0]);

		List<String> values = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		List<Intent> actions = new ArrayList<Intent>();
		
		// Starts at 1 because index 0 holds the title.
		for(int i=1; i<contactData.length; i++){
			Object [] row = (Object[])contactData[i];
			values.add((String)row[0]);
			labels.add((String)row[1]);

			String type = (String)row[2];

			// Matching ignores case; "text" and unknown types add null so actions stays aligned by
			// index with values and labels.
			if("phone".equalsIgnoreCase(type)){
				actions.add(ContactsActivity.buildPhoneIntent((String)row[1]));
			}else if("web".equalsIgnoreCase(type)){
				actions.add(ContactsActivity.buildWebIntent((String)row[1]));
			}else if("fax".equalsIgnoreCase(type)){
				actions.add(ContactsActivity.buildFaxIntent((String)row[1]));
			}else if("email".equalsIgnoreCase(type)){
				actions.add(ContactsActivity.buildEmailIntent((String)row[1]));
			}else
				actions.add(null);
		}

		// A row with no intent, or an intent without the icon extra, gets -1.
		int [] icons = new int[actions.size()];
		for(int i=0; i<icons.length; i++)
			icons[i] = actions.get(i) == null ? -1 : actions.get(i).getIntExtra(
						"hr.telleza.android.zabaPS.CONTACT_TYPE_ICON", -1);

        ListView listView = (ListView) findViewById(R.id.results_listview);
        final ImageRowAdapter adapter = new ImageRowAdapter(this,
				   values.toArray(new String[values.size()]), 
        		   labels.toArray(new String[labels.size()]), 
        		   actions.toArray(), icons);
        listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
    }
    
	@Override
	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView aView, final View view,final int position, final long id) {
		// The adapter is expected to set each row holder's tag to that row's entry from actions,
		// which may be null.
		TwoLineHolder holder = (TwoLineHolder)view.getTag();
		if(holder.getTag() != null){
			Intent intent = (Intent)holder.getTag();
			// The fax intent has no action, so tapping a fax row does nothing.
			if(intent.getAction() != null){
				try{
					if(holder.getTag() instanceof String){ //HACK zbog Proguarda
						throw new Throwable("Proguard FIX");
					}
					
					// A failure to start, such as no installed app handling the intent, is caught
					// and logged, so the list stays open.
					startActivity(intent);
				}catch(Throwable t){
					Log.e("XX", t.getMessage(), t);
					
					
				}
			}
		}
	}
}
