package hr.telleza.android.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.app.Dialog;
import hr.telleza.android.ChangeLangActivity;
import hr.telleza.android.R;
import hr.telleza.android.DialogFactory;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.zabaPS.SelectPSMenu;

/**
 * Primarna aktivnost zadužena za 
 * aktivaciju tokena.
 */
public class ActivateActivity 
	extends ChangeLangActivity
	implements View.OnFocusChangeListener
{
	/// Spremnik polja za unos koda za aktivaciju
	View keyContainer;
	/// Gumb za potvrdu aktivacije
	Button activateButton;

	/**
	 * Metoda provjerava duljinu unesenog koda za aktivaciju
	 * i, ako je ispravna, prelazi na odabir PIN-a.
	 */
	final void activate() {
		// An empty field set yields an empty string, so the length test fails and no null reaches
		// it from the field path; the intent path can return null, which would throw here.
		final String key = getActivationKey();
		// The key must be exactly 16 characters in total across all fields, matching the 16 split
		// in setUpContent.
		if (key.length() != 16) {
			Toast.makeText(this, R.string.message_invalid_activation_key, Toast.LENGTH_SHORT).show();
		}
		else {
			final Intent intent = new Intent(this, ActivatePinActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACTIVATION_KEY", key);
			// The key travels to the PIN screen only as this extra; the PIN screen hands it back
			// the same way when the user goes back.
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			hideVirtualKeyboard(getCurrentFocus());
			startActivity(intent);
			// Finishing here keeps this screen out of the back stack; the PIN screen recreates it
			// explicitly on back.
			finish();
		}
	}
	
	/**
	 * Metoda ispituje sadrži li aktivni 
	 * prikaz polja koda za aktivaciju. Ukoliko ne,
	 * kod se uzima iz sadržaja namjere tj. 
	 * primljenih podataka. Kao završni korak metoda 
	 * sastavlja i vraća kod za aktivaciju.
	 * 
	 * @return Cijeli kod za aktivaciju ili null 
	 * ukoliko on nije definiran.
	 */
	final String getActivationKey() {
		//Ispitaj prikaz
		String key;
		LinearLayout container = (LinearLayout) findViewById(R.id.keyTextContainer);
		if (container != null) {
			// Prikupi sadržaj u odgovarajućem redoslijedu 
			// i smjesti ga u međuspremnik.
			final StringBuilder stringResult = new StringBuilder(20);			
			// Fields are read in child order, so the concatenation order follows the layout order,
			// and non-EditText children such as separators are skipped.
			for (int i = 0, count = container.getChildCount(); i < count; i++) {
				final TextView keyTextView = 
					(TextView) container.getChildAt(i);
				if (keyTextView instanceof EditText) {
					stringResult.append(keyTextView.getText());
				}
			}
			key = stringResult.toString();
		}
		// Ispitaj namjeru.
		else {
			// Without the field container the key comes only from the intent and may be null.
			key = getIntent().getStringExtra(
					"hr.telleza.android.zabaPS.ACTIVATION_KEY");
		}
		
		return key;
	}
	
	/**
	 * Metoda dohvaća i smjesta u 
	 * programski kontekst potrebne reference na elemente 
	 * prikaza i razdvaja kod za aktivaciju na sastavne 
	 * pojedinačne dijelove.
	 */
	@Override
	protected final void setUpContent() {
		// Postavljanje sadržaja i dohvat potrebnih komponenti
		setContentView(R.layout.activate);
		keyContainer = findViewById(R.id.keyTextContainer);
		
		// Razdvajanje koda za aktivaciju na pojedinačne dijelove
		String[] keyPieces;
		final String key = 
			getIntent().getStringExtra("hr.telleza.android.zabaPS.ACTIVATION_KEY");
		// A null or blank key leaves every field empty instead of splitting.
		if (key == null || key.trim().length() == 0) {
			keyPieces = new String[0];
		}
		else {
			final LinearLayout container = 
				(LinearLayout) findViewById(R.id.keyTextContainer);
			
			int count = 0;
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof EditText) {
					count++;
				}
			}
			
			// Duljina jednog dijela koda
			int pieceLength = 16 / count;
			keyPieces = new String[count];
			
			// Razdvaja ključ na dijelove zadane duljine.
			String remainingKey = key;
			// A key longer than 16 characters makes more pieces than fields and overruns
			// keyPieces; a shorter one leaves the last pieces short or missing.
			for (int i = 0; remainingKey.length() > 0; i++) {
				int index;
				if (remainingKey.length() < pieceLength) index = remainingKey.length();
				else index = pieceLength;
				keyPieces[i] = remainingKey.substring(0, index);
				remainingKey = remainingKey.substring(index);
			}
		}
				
		// Nadopuna prikaza : Postavlja sadržaj dijelova koda
		// u odgovarajuća polja za unos 
		TextWatcher watcher = new ActivateTextWatcher(this);
		int index = 0;
		EditText keyTextView = 
			(EditText) findViewById(R.id.insertKey1Text);
		keyTextView.setOnFocusChangeListener(this);
		// Fields are walked by their next-focus-right ids starting at insertKey1Text, so this
		// chain must end at an id with no view or the loop never stops.
		while(keyTextView != null) {
			if (index < keyPieces.length) {
				keyTextView.setText(keyPieces[index]);
			}
			keyTextView.addTextChangedListener(watcher);
			// Only the first field gets the focus listener; the rest are only linked to the shared
			// watcher.
			final int nextId = keyTextView.getNextFocusRightId();
			keyTextView = (EditText) findViewById(nextId);
			index++;
		}
		
		// Telefon : Vrši inicijalizaciju pomoćnih komponenti 
		// prikaza.
		final EditText phoneText = (EditText) findViewById(R.id.insertPhoneText);
		phoneText.setOnEditorActionListener(new ActivateEditorActionListener(this));
		phoneText.setOnKeyListener(new ActivateKeyListener(this));
		activateButton = (Button) findViewById(R.id.activateButton);
		activateButton.setOnClickListener(new ActivateClickListener(this));
		// Called once by hand so the watcher's initial state reflects the prefilled pieces before
		// any typing.
		watcher.onTextChanged(null, 0, 0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: {
			// Ispita sadržaj u porukama
			int taskStatus = data == null ? -1 : 
				data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);
			// Success needs both RESULT_OK and a success status; a missing result intent gives
			// status -1.
			if (resultCode == RESULT_OK && StatusCodes.isSuccess(taskStatus)) {
				Log.d("LOGIN", "Configuration secessfully retrived.");
				Log.i("LOGIN", "ACTIVATION OK");
				final Intent intent = new Intent(this, SelectPSMenu.class);
				intent.putExtra("hr.telleza.android.zabaPS.LOGIN_INFO", LoginTask.getLoginInfo());
				startActivity(intent);
				finish();
			}
			// Oporavak u slučaju greške
			else if (StatusCodes.isRetryable(taskStatus)) {
				app.clearSession();
				showErrorDialog();
			}
			// Vrati korisnika na prethodni prikaz.
			else if (taskStatus == 33 ||
					 taskStatus == 500) {
					onBackPressed();
			}
			// Brisanje unosa za ponovni pokušaj
			else {
				final SharedPreferences prefs = app.getPreferences();
				final boolean activated = prefs.getBoolean(
						"hr.telleza.android.TOKEN_ACTIVATED", false);
				// Once the token is already activated the fields are left as they are and only the
				// error dialog is shown.
				if (activated) showErrorDialog();
				else {
					final EditText last = 
						(EditText) findViewById(R.id.lastKeyText);
					// Any of these fields may be absent from the layout; failures while clearing
					// are ignored on purpose.
					try {
						last.setText("");
						((EditText) findViewById(R.id.insertKey2Text)).setText("");
						((EditText) findViewById(R.id.insertKey3Text)).setText("");
						last.requestFocus();
					} catch (Exception e) {
						// Pogreška se zanemaruje.
					}
				}
			}
			break;
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpContent();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog; 
		switch (id) {
		case 0:
			// The leading newline separates the message from the dialog's top edge.
			String message = "\n" + getString(R.string.dialog_reset_token);
			dialog = DialogFactory.createConfirmDialog(this, new ActivateDialogClickListener(this), message);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activate_actions, menu);
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		// Prisilno otvaranje 
		if (hasFocus) 
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			// The keyboard is toggled only in fullscreen input mode.
			if (imm.isFullscreenMode()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair the platform has no onBackPressed dispatch, so the first back press is
		// routed to it by hand.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case R.id.changeLng:
			showDialog(-1);
			handled = true;
			break;
		case R.id.resetToken:
			showDialog(0);
			handled = true;
			break;
		case R.id.downloadId: {
			final Intent intent = new Intent(this, SetDownloadIdActivity.class);
			startActivity(intent);
			handled = true;
			break;
		}
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EditText text = 
			(EditText) findViewById(R.id.insertKey1Text);
		// Fokus ovisi o stanju hardverske tipkovnice
		if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			text.requestFocusFromTouch();
		}
		else {
			text.requestFocus();
		}
	}
}
