/*
 * Lists the contacts as checkable items with indicator drawables. Item 0 is the owner, whose
 * details come from a server lookup; the other items come from ContactsTask's cache. onCreate
 * builds the list and starts the lookup through TaskExecutor with request code 55.
 * onActivityResult then fills ownerDetails or unchecks item 0. Tapping an item opens
 * ContactDetailsActivity with that item's array. The static builders make the intents
 * ContactDetailsActivity attaches to its rows, and each puts an icon resource id in an extra that
 * ContactDetailsActivity reads.
 */
package hr.telleza.android.zabaPS.contacts;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.CheckableImageAdapter;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.utils.StringUtils;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.info.ContactsTask;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;

/**
 * Aktivnost za prikaz popisa kontakata
 *
 */
public class ContactsActivity extends ZabaPSActivity implements AdapterView.OnItemClickListener{
	private CheckableImageAdapter adapter;
	private boolean[] selected;
	
	/**
	 * Each element is an Object[] whose index 0 is the name shown in the list. The whole array is
	 * passed to ContactDetailsActivity, so it must follow that activity's layout: title, then
	 * three-item rows.
	 */
	private Object[] entries;
	/**
	 * Has the same layout as a contact entry; it stays null until the lookup returns a usable
	 * payload.
	 */
	private Object[] ownerDetails;
	
	public static Intent buildWebIntent(String sUrl){
		sUrl = sUrl.trim();
		if(sUrl.startsWith("http://") || sUrl.startsWith("https://"))
			;
		else
			sUrl = "http://" + sUrl;
		
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.putExtra("hr.telleza.android.zabaPS.CONTACT_TYPE_ICON", 2130837521);
		intent.setData(Uri.parse(sUrl)); 
		
		return intent;
	}
	
	/**
	 * Returns null for a blank number; otherwise the intent carries only the icon, with no action
	 * or data.
	 */
	public static Intent buildFaxIntent(String fax){
		if(StringUtils.trimToNull(fax, true) == null)
			return null;
		
		Intent intent = new Intent();
		intent.putExtra("hr.telleza.android.zabaPS.CONTACT_TYPE_ICON", 2130837520);
		return intent;
	}

	public static Intent buildPhoneIntent(String sTel){
		if(StringUtils.trimToNull(sTel, true) == null)
			return null;
		
		// Spaces are removed before the tel: scheme is added, e.g. " 01 234 567" becomes
		// "tel:01234567". ACTION_DIAL opens the dialer without placing the call.
		String sTell = "tel:"+StringUtils.replaceRecursive(sTel.trim(), " ", "", true);
		Intent intent = new Intent(Intent.ACTION_DIAL); 
		    	
		intent.putExtra("hr.telleza.android.zabaPS.CONTACT_TYPE_ICON", 2130837525);
		intent.setData(Uri.parse(sTell));
		
		return intent;
	}
	
	public static Intent buildEmailIntent(String eMail){
		if(StringUtils.trimToNull(eMail, true) == null)
			return null;
		
		// ACTION_SEND with a MIME type and the address in EXTRA_EMAIL lets the user pick a mail
		// app; a blank address returned null above.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra("hr.telleza.android.zabaPS.CONTACT_TYPE_ICON", 2130837519);
		intent.setType("text/html");
	    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{eMail});
	    
	    return intent;
	}
	
	/**
	 * Overridden to return the cached entries rather than the retained instance.
	 */
	@Override
	public Object getLastNonConfigurationInstance() {
		return entries;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 55 is the request code used for the owner lookup in onCreate.
		if(55 == requestCode){
			// A lookup that failed or was backed out of (not RESULT_OK) brings no response.
			OpenResponse response = resultCode != RESULT_OK ? null : (OpenResponse)data.getParcelableExtra(
					"hr.telleza.android.REMOTING_RESPONSE");
			Object[] payload = response == null ? new Object[0] : response.getPayload();
			// Fewer than four entries (none without a response), or false in the first entry,
			// means there is no owner, so the first list item is unchecked.
			if(payload.length < 4 || Boolean.FALSE.equals(payload[0])){
				// The first item is unchecked and ownerDetails stays null.
				adapter.disableFirstItem();
			}else{
				//ime, e-mail, telefon
				ownerDetails = new Object[]{
	    			getString(2131099789),
	    			new Object[]{getString(2131099853), payload[1], "text"},
	    			new Object[]{"e-mail", StringUtils.trimToNull((String) payload[2], true), "email"},
	    			new Object[]{"tel", (String) payload[3], "phone"},
	    		};
			}
		}else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903059);

        setTitle(2131099788);

		// labels gets one more slot than entries because position 0 is the owner, so contact i is
		// shown at position i+1.
		entries = ContactsTask.getCachedContacts();
		
		String[] labels = new String[entries.length+1];
		labels[0] = getString(2131099789);
		for(int i=0; i<entries.length; i++){
			Object[] e = (Object[])entries[i];
			labels[i+1] = (String)e[0];
		}
		
		// A null drawable reuses the previous item's drawable, so the resource array's first item
		// must be a drawable; otherwise indicators[-1] is read.
		TypedArray ta = getResources().obtainTypedArray(2131165207);
		Drawable[] indicators = new Drawable[labels.length];
		for(int i=0; i<labels.length; i++){
			if(ta.getDrawable(i) == null)
				indicators[i] = indicators[i-1];
			else
				indicators[i] = ta.getDrawable(i);
		}
		
		// The TypedArray is recycled only after every drawable has been read from it.
		ta.recycle();
		// Every item starts checked; only a failed owner lookup unchecks item 0.
		selected = new boolean[labels.length];
		for(int i=0; i<labels.length; i++)
			selected[i] = true;

        final ListView listView = (ListView) findViewById(R.id.account_list);
        adapter = new CheckableImageAdapter(this, 2130903045, labels, selected, indicators);
        listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
    	
    	// ownerDetails starts null, so onCreate starts the lookup whenever the owner is not yet
    	// known.
    	if(ownerDetails == null){
    		PoslovniSubjekt ps = (PoslovniSubjekt)getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT");
	    	// The lookup uses the registration number and code of the PoslovniSubjekt extra, and
	    	// its answer comes back through onActivityResult with request code 55.
	    	RemotingTask task = new RemotingTask(app, true, "getVoditeljPoslovnogOdnosa", 
	    			new Object[]{ps.registrationNumber, ps.code});
    		
	    	startActivityForResult(TaskExecutor.createIntent(this, task, null, null, null), 55);	
    	}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent, final View view, 
			final int position, final long id) {
		Intent intent;
		
		// Position 0 passes ownerDetails, which is still null until the lookup succeeds; other
		// positions are shifted down by one to index entries.
		if(position == 0){
			intent = new Intent(this, ContactDetailsActivity.class); 
			intent.putExtra("hr.telleza.android.zabaPS.CONTACT_DATA", ownerDetails);
		}else {
			intent = new Intent(this, ContactDetailsActivity.class); 
    		intent.putExtra("hr.telleza.android.zabaPS.CONTACT_DATA", (Object[])entries[position-1]);
		}
		
		startActivity(intent);
	}

}
