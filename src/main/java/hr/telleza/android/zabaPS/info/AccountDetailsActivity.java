/*
 * Shows the server's details for one account (Racun), and the account's type picks how the
 * response payload becomes list adapters. Type 0 splits a balance text into lines. With more than
 * one line, it builds one page per line plus a summary page, and the user picks the page from a
 * dialog. Type 1 reads groups of three payload entries, types 2 and 3 pair a string-array resource
 * with the payload, and type 4 builds one section per card. When exactly one adapter results it is
 * shown at once; otherwise onStart opens dialog 1, whose choices are handled by
 * AccountDetailsChoiceListener.
 */
package hr.telleza.android.zabaPS.info;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.ListView;

import hr.telleza.android.adapter.CompositeAdapter;
import hr.telleza.android.adapter.GroupedListAdapter;
import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.adapter.TwoLineAdapter;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.zabaPS.MainMenu;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.Racun;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailsActivity extends ZabaPSActivity{
	/**
	 * Holds one adapter per page, aligned by index with labels when pages exist.
	 */
	BaseAdapter[] sections;
	ListView listView;
	/**
	 * Stays null except for a type-0 account with several balance lines. Entry 0 is a resource
	 * string, and each later entry is the text after the first space of one line, e.g. "1.234,56
	 * EUR" gives "EUR".
	 */
	private List labels = null;
	
    /**
     * Returns the first element ending with toCompare, or def when there is none or an argument is
     * null; e.g. {"100,00 HRK", "5,00 EUR"} with "EUR" gives "5,00 EUR".
     */
    private static String findEndingWith(String[] data, String toCompare, String def) {
		if (data == null || toCompare == null)
			return def;
		for (int i = 0; i < data.length; i++) {
			if (data[i].endsWith(toCompare)) {
				return data[i];
			}
		}
		return def;
	}
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903050);

        Resources resources = getResources();
       
        Racun racun_pservis = (Racun) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.RESULT_DATA");
		setTitle(getString(2131099811, racun_pservis.strippedAccountNumber()));

		OpenResponse response =  (OpenResponse)getIntent().getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
        Object[] data = response.getPayload();                        
        
        switch(racun_pservis.type){
            case 0:
            	// Payload entry 1 is the balance text, with one line per balance.
            	String stanjeTekuci = (String) response.getPayload()[1];
            	String [] detaljiTekuci = stanjeTekuci.split("\\n");
            	
            	if (detaljiTekuci.length > 1) {
            		labels = new ArrayList();
            		labels.add(getString(2131100054));
            		for (int i = 0; i < detaljiTekuci.length; i++) {
	                	// Each line must contain a space, since indexOf returns -1 otherwise and
	                	// substring(-1) throws.
	                	labels.add(detaljiTekuci[i].substring(detaljiTekuci[i].indexOf(" ")).trim());
	                }
            		// Sized to labels, summary page included, so page i pairs with labels entry i.
            		sections = new BaseAdapter[labels.size()];
	                for (int i = 0; i < labels.size(); i++) {
	                	// The summary page (index 0) and the "HRK" page get the full list of
	                	// payload fields 1 to 11. Every other currency page gets a single row
	                	// holding its own line, or the whole text if no line ends with that label.
	                	if (i != 0 && !"HRK".equals(labels.get(i))) {
		                	String[] keys = {getString(2131099812)};
		                	String[] values = {findEndingWith( detaljiTekuci, (String) labels.get(i) , stanjeTekuci)};
		                    
		                	sections[i] = new TwoLineAdapter(this, 2130903052, keys, values, null, true);
	                	} else {
	                		GroupedListAdapter adapter = GroupedListAdapter.create(this,
	                				2131230763,
	                				2131230764);
	                			                		                		
	                			if ("HRK".equals(labels.get(i))) {
	                				// On the "HRK" page the first row shows the HRK line instead
	                				// of the whole balance text.
	                				addRow(adapter, 2131099812, new CharSequence[]{findEndingWith( detaljiTekuci, (String) labels.get(i) , stanjeTekuci)});
	                			} else {
	                				addRow(adapter, 2131099812, new CharSequence[]{data[1]==null ? null : data[1].toString()});
	                			}
			                // Reading entries up to index 11 needs a payload of at least 12
			                // entries; null entries are passed on as null.
			                addRow(adapter, 2131099813, data[2]==null ? null : data[2].toString());
			                addRow(adapter, 2131099814, data[3]==null ? null : data[3].toString());
			                addRow(adapter, 2131099815, data[4]==null ? null : data[4].toString());
			                addRow(adapter, 2131099816, data[5]==null ? null : data[5].toString());
			                addRow(adapter, 2131099817, data[6]==null ? null : data[6].toString());
			                addRow(adapter, 2131099818, data[7]==null ? null : data[7].toString());
			                addRow(adapter, 2131099819, data[8]==null ? null : data[8].toString());
			                addRow(adapter, 2131099820, data[9]==null ? null : data[9].toString());
			                addRow(adapter, 2131099821, data[10]==null ? null : data[10].toString());
			                addRow(adapter, 2131099822, data[11]==null ? null : data[11].toString());
			                
			                sections[i] = adapter;
	                	}
	                }
                } else {
		                GroupedListAdapter adapter = GroupedListAdapter.create(this,
		                			2131230763,
		                			2131230764);
		                
		                addRow(adapter, 2131099812, data[1]==null ? null : data[1].toString());
	                    addRow(adapter, 2131099813, data[2]==null ? null : data[2].toString());
	                    addRow(adapter, 2131099814, data[3]==null ? null : data[3].toString());
	                    addRow(adapter, 2131099815, data[4]==null ? null : data[4].toString());
	                    addRow(adapter, 2131099816, data[5]==null ? null : data[5].toString());
	                    addRow(adapter, 2131099817, data[6]==null ? null : data[6].toString());
	                    addRow(adapter, 2131099818, data[7]==null ? null : data[7].toString());
	                    addRow(adapter, 2131099819, data[8]==null ? null : data[8].toString());
	                    addRow(adapter, 2131099820, data[9]==null ? null : data[9].toString());
	                    addRow(adapter, 2131099821, data[10]==null ? null : data[10].toString());
	                    addRow(adapter, 2131099822, data[11]==null ? null : data[11].toString());
	                    
	                    sections = new BaseAdapter[]{adapter};
                }
                
                break;
            case 1:
                // Payload entry 0 is the group count, and each group takes three entries starting
                // at 1: key, group and title. With a count of 2, the groups sit at 1–3 and 4–6,
                // and each row shows "group; title" paired with the key.
                String[] grupe = new String[(Integer)data[0]];
                String[] nazivi = new String[grupe.length];
                
                for(int i=0, offset=1; i<grupe.length; i++, offset+=3){
                	String group = (String)data[offset+1];
                	String title = (String)data[offset+2];
                	
                	nazivi[i] = group+"; "+title;
                	
                	String key = (String)data[offset];
                	grupe[i] = key;
                }
                
                sections = new BaseAdapter[]{new TwoLineAdapter(this, 2130903052, nazivi, grupe, null, true)};
                
                break;
            case 2:
            case 3:
            	// The resource labels are paired by position with payload entries starting at 0;
            	// null becomes "" and non-strings use toString. The payload must be at least as
            	// long as the label array.
            	grupe = resources.getStringArray(2131165191);
            	String[] vrijednosti = new String[grupe.length];
            	for(int i=0; i<grupe.length; i++){
            		if(data[i] instanceof String)
            			vrijednosti[i] = (String)data[i];
            		else if(data[i] == null)
            			vrijednosti[i] = "";
            		else
            			vrijednosti[i] = data[i].toString();
            	}
                
            	sections = new BaseAdapter[]{new TwoLineAdapter(this, 2130903052, grupe, vrijednosti, null, true)};
            	
                break;
            case 4:
            	// Entry 0 is the card count; each card is a title followed by one entry per
            	// resource label. With 3 labels, card 1 uses entries 1–4 and card 2 uses entries
            	// 5–8.
            	int karticeCount = (Integer)data[0];
            	String [] grupe_karticni = resources.getStringArray(2131165192); 
            	CompositeAdapter kart_composite = new CompositeAdapter(this, 2130903051, hr.telleza.android.R.id.section_title);
            	// offset moves forward only inside the loop body, once for the title and once per
            	// detail.
            	for(int i=0, offset=1; i<karticeCount; i++){
            		String title = (String)data[offset++];
            		String[] detalji = new String[grupe_karticni.length];
            		for(int j=0; j<detalji.length; j++)
            			detalji[j] = (String)data[offset++];
            		
            		TwoLineAdapter detalji_adapter = new TwoLineAdapter(this, 2130903052, grupe_karticni, detalji, null, true);
            		kart_composite.addSection(title, detalji_adapter);
            	}
            	sections = new BaseAdapter[]{kart_composite}; 
            	break;
        }
        
        listView = (ListView) findViewById(R.id.results_listview);

        // With several pages no adapter is set here, which makes onStart open the page chooser.
        if (sections.length == 1) {
        	listView.setAdapter(sections[0]);
        }
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		switch (id) {
			case 1 :
				// Lists labels with nothing preselected (-1); the listener handles the chosen
				// index.
				builder.setSingleChoiceItems(new RowAdapter(this, 2130903061, 
						(String[]) labels.toArray(new String[labels.size()]), null), -1, new AccountDetailsChoiceListener(this));
				builder.setTitle(2131100053);
				break;
			default :
		}
		// Any other id gets a dialog built from an empty builder.
		return builder.create();
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(2131492868, menu);
		inflater.inflate(2131492864, menu);
		
		// The page chooser item is removed when there are no pages to choose from.
		if(labels == null)
			menu.removeItem(R.id.select_page);
		
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.select_page :
				showDialog(1);
				break;
			case R.id.main_menu :
				Intent i = new Intent(this, MainMenu.class);
	    		// CLEAR_TOP brings back the existing MainMenu and closes the activities above it,
	    		// and finish closes this one as well.
	    		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(i);
	    		
	    		finish();
				break;
			default :
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the chooser reappears until a page has been set on the list.
		if (listView.getAdapter() == null)
			showDialog(1);
	}

	/**
	 * Adds a label and value row; the label is a string resource.
	 */
	private void addRow(GroupedListAdapter adapter, int label, CharSequence... value) {
		adapter.addRow(getString(label), value[0]);
	}
}
