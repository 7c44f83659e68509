/*
 * Lets the user choose the token's PIN on two pages of a ViewSwitcher. The first page takes the
 * PIN and onNext switches to a confirmation page. confirmPin compares both entries and then runs
 * an ActivationTask, followed by a LoginTask, through TaskExecutor under request code 1. The
 * activation key comes in as an intent extra and is handed back to ActivateActivity when the user
 * leaves the first page. Both PIN fields are reset after each result and on finish.
 */
package hr.telleza.android.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import hr.telleza.android.ChangeLangActivity;
import hr.telleza.android.R;
import hr.telleza.android.DialogFactory;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.tasks.activation.ActivationTask;
import hr.telleza.android.utils.SecureChars;
import hr.telleza.android.widget.SecurePINText;
import hr.telleza.android.widget.VirtualKeypad;
import hr.telleza.android.zabaPS.SelectPSMenu;

/**
 * Aktivnost za izbor PIN-a tokena od strane korisnika.
 */
public class ActivatePinActivity 
	extends ChangeLangActivity
{
	private ViewSwitcher pinSwitcher;
	VirtualKeypad keypad;
	SecurePINText confirmPinInput;
	SecurePINText pinInput;
	
	/**
	 * Metoda uspoređuje uneseni i potvrđeni PIN te,
	 * ako se podudaraju, pokreće aktivaciju s prijavom.
	 */
	final void confirmPin() {
		// A PIN shorter than four characters is ignored silently. On a mismatch the first PIN is
		// cleared and onBackPressed, called from the confirmation page, switches back to the first
		// page.
		if (pinInput.length() >= 4) {
			if (!pinInput.isSamePin(confirmPinInput)) {
				Toast.makeText(this, R.string.message_pin_mismatch, Toast.LENGTH_LONG).show();
				pinInput.clearPin();
				onBackPressed();
			}
			else {
				final String key = getIntent().getStringExtra("hr.telleza.android.zabaPS.ACTIVATION_KEY");
				final SecureChars pin = pinInput.getPin();
				final ActivationTask activationTask = new ActivationTask(app, key, pin);
				activationTask.addTask(new LoginTask(app, "123"));
				// The outcome comes back through onActivityResult under request code 1, the only
				// code that method handles.
				startActivityForResult(TaskExecutor.createIntent(this, activationTask, null, null, null), 1);
			}
		}
	}
	
	/**
	 * The confirmation page is recognised only by having a non-null view tag, so the first page
	 * must keep its tag null.
	 */
	final boolean isOnConfirmPage() {
		return pinSwitcher.getCurrentView().getTag() != null;
	}
	
	/**
	 * Metoda uzima reference na sve 
	 * potrebne komponente prikaza i 
	 * registrira slušatelje.
	 */
	@Override
	protected final void setUpContent() {
		// Clears PINs held by fields from an earlier layout before setContentView replaces them
		// with new fields.
		if (pinInput != null) pinInput.clearPin();
		if (confirmPinInput != null) confirmPinInput.clearPin();

		setContentView(R.layout.activate_pin);
		pinSwitcher = (ViewSwitcher) findViewById(R.id.activate_pin_viewSwitcher);
		
		keypad = (VirtualKeypad) findViewById(R.id.keypad);
		keypad.setKeypadListener(new ActivatePinKeypadListener(this));

		confirmPinInput = (SecurePINText) findViewById(R.id.activate_pinText_confirm);
		confirmPinInput.setPin(SecureChars.newEmpty());

		pinInput = (SecurePINText) findViewById(R.id.activate_pinText);
		pinInput.setPin(SecureChars.newEmpty());
	}
	
	/**
	 * @see Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
		// Osiguraj odmah klirinje sadržaja
		pinInput.clearPin();
		confirmPinInput.clearPin();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Brisanje sadržaja 
		pinInput.setPin(SecureChars.newEmpty());
		confirmPinInput.setPin(SecureChars.newEmpty());
		
		// Obradi primljene rezultate
		switch (requestCode) {
		case 1: 
			// A missing result intent gives status -1, which StatusCodes then classifies like any
			// other code.
			int taskStatus = data == null ? -1 : 
				data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);
			if (resultCode == RESULT_OK && StatusCodes.isSuccess(taskStatus)) {
				Log.i("LOGIN", "ACTIVATION OK");
				final Intent intent = new Intent(this, SelectPSMenu.class);
				intent.putExtra("hr.telleza.android.zabaPS.LOGIN_INFO", LoginTask.getLoginInfo());
				startActivity(intent);
				finish();
			}
			// U slučaju pogreške pokušava oporaviti sesiju...
			else if (StatusCodes.isRetryable(taskStatus)) {
				app.clearSession();
				showErrorDialog();
			}
			// Vrati korisnika na prethodni prikaz.
			else {
				// Any status that is neither a success nor retryable goes through onBackPressed.
				// It returns to the first page, or from there restarts ActivateActivity.
				onBackPressed();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// From the confirmation page only the confirmation PIN is emptied and the keypad action
		// re-enabled. From the first page ActivateActivity is restarted with the same activation
		// key, so its key fields are filled again.
		if (isOnConfirmPage()) {
			pinSwitcher.showPrevious();
			confirmPinInput.setPin(SecureChars.newEmpty());
			
			keypad.setActionEnabled(true);
		}
		else {
			final Intent intent = new Intent(this, ActivateActivity.class);
			intent.putExtra("hr.telleza.android.zabaPS.ACTIVATION_KEY", getIntent().getStringExtra("hr.telleza.android.zabaPS.ACTIVATION_KEY"));
			startActivity(intent);
			finish();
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
		case 2: {
			String message = "\n" + getString(R.string.dialog_reset_token);
			// No click listener is passed; the reset work is left to ActivatePinDismissListener,
			// which runs when the dialog is dismissed.
			dialog = DialogFactory.createConfirmDialog(this, null, message);
			dialog.setOnDismissListener(new ActivatePinDismissListener(this));
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		prepareMenu();
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activate_actions, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair the platform does not dispatch onBackPressed, so the back key is routed by
		// hand. Repeats are skipped, so holding the key steps back only once.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onNext(View view) {
		pinSwitcher.showNext();
		// Potrebno deaktivirati dok se ne potvrdi oboje 
		keypad.setActionEnabled(false);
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
			showDialog(2);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	@Override
	protected void onResume() {
		// Prisiljava stanje gumba
		if (isOnConfirmPage() && confirmPinInput != null) {
			keypad.setActionEnabled(confirmPinInput.length() >= 4);				
		}
		else if (pinInput != null) {
			keypad.setActionEnabled(pinInput.length() >= 4);				
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		requestFocus(pinInput);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
