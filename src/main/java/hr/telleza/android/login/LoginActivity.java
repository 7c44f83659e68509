package hr.telleza.android.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import hr.telleza.android.ChangeLangActivity;
import hr.telleza.android.DialogFactory;
import hr.telleza.android.R;
import hr.telleza.android.lock.SessionLock;
import hr.telleza.android.lock.TimeoutListener;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.store.vault.VaultLoader;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.SecureTask;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskChain;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.widget.SecurePINText;
import hr.telleza.android.widget.VirtualKeypad;
import hr.telleza.android.zabaPS.MainMenu;
import hr.telleza.android.zabaPS.SelectPSMenu;
import hr.telleza.android.zabaPS.info.ContactsTask;

/**
 * Primarna aktivnost zadužena za autentifikaciju
 * korisnika. U ovom kontekstu podrazumijeva se predočavanje 
 * korisničkog sučelja za unos PIN broja 
 * popraćeno potrebnom logikom zahtjeva i odgovora.
 */
public class LoginActivity 
	extends ChangeLangActivity
	implements TimeoutListener
{
	SecurePINText pinInput = null;
	VirtualKeypad keypad = null;

	/**
	 * Metoda sastavlja lanac zadataka za prijavu
	 * s unesenim PIN-om i pokreće njegovo izvršavanje.
	 */
	final void login() {
		// Any previously loaded vault is dropped before a new login attempt.
		app.setSettings(null);
		final RemotingTask challengeTask = new RemotingTask(app, false, "getChallenge", null);
		final LoginTask loginTask = new LoginTask(app);
		TaskChain chain = new LoginActivityTask(this, new Task[] { challengeTask, loginTask });
		// Without the new-version flag the vault is opened with the PIN here; with it, an upgrade
		// task runs first in the chain.
		if (!app.getPreferences().getBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION", false)) {
			VaultLoader.load(app.getSettings(), pinInput.getPin(), app);
		}
		else {
			final SecureTask upgradeTask = new SecureTask(app, app.getSettings(), pinInput.getPin());
			chain = new LoginActivityRetryTask(this, new Task[] { upgradeTask, challengeTask, loginTask });
		}
		// With the second version flag no LoginVersionTask is chained and the PIN is wiped right
		// away instead.
		if (!app.getPreferences().getBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION2", false)) {
			chain.addTask(new LoginVersionTask(this));
		}
		else {
			pinInput.clearPin();
		}
		// The result comes back under request code 1 in onActivityResult.
		startActivityForResult(TaskExecutor.createIntent(this, chain, null, null, null), 1);
	}

	/**
	 * Metoda uzima i sprema u programski 
	 * kontekst reference na sva potrebna sučelja 
	 * i registrira slušatelje.
	 */
	@Override
	protected final void setUpContent() {
		setContentView(R.layout.login);
		// Specijalna obrada u slučaju stanje bloka PIN brojem
		final SharedPreferences prefs = app.getPreferences();
		final boolean locked = prefs
			.getBoolean("hr.telleza.android.TOKEN_LOCKED", false);
		// A locked token disables PIN entry and skips the activation check.
		if (locked) {
			((EditText) findViewById(R.id.insertShortName)).setEnabled(false);
		}
		else {
			final boolean activated;
			// Istina ako postoji identifikator tokena i token je aktiviran
			if (prefs.contains("Custom.TokenAppId")) {
				activated = 
					prefs.getBoolean("hr.telleza.android.TOKEN_ACTIVATED", false);
			}
			else activated = false;
			
			if (activated) {
				// Konstruiranje PIN upisivača
				pinInput = (SecurePINText) findViewById(R.id.insertShortName);
				
				// Konstruiranje virtualne tipkovnice
				keypad = (VirtualKeypad) findViewById(R.id.keypad);
				keypad.setKeypadListener(new LoginKeypadListener(this));
			}
			// Prijelaz prikaza u slučaju potrebe za aktivacijom softverske inačice tokena
			else {
				final Intent intent = new Intent(this, ActivateActivity.class);
				// The launcher category is passed on so the activation screen behaves as the
				// launch entry point.
				if (getIntent().getCategories() != null
						&& getIntent().getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
				}
				startActivity(intent);
				finish();
			}
		}
	}
	
	@Override
	public final void onTimeout() {
		// When the session lock has expired the screen closes; otherwise only the entered PIN is
		// wiped, if there is a PIN field (a locked token has none).
		if (isLocked()) {
			finish();
		}
		else if (pinInput != null) {
			// Vršit klirinje sadržaja
			pinInput.clearPin();
		}
	}	

	/**
	 * Metoda stvara zaključavanje sesije s ovom
	 * aktivnošću kao slušateljem isteka.
	 * 
	 * @return novi {@link SessionLock}
	 */
	@Override
	protected final SessionLock createSessionLock() {
		return SessionLock.create(this, this);
	}
	
	/**
	 * @see Activity#finish()
	 */
	@Override
	public void finish() {
		// Vršit klirinje sadržaja
		if (pinInput != null) {
			pinInput.clearPin();
		}
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: {
			// Results other than RESULT_OK are ignored and the screen stays as it is.
			if (resultCode == RESULT_OK) {
				int taskStatus = data == null ? -1 : 
					data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);
				if (StatusCodes.isSuccess(taskStatus)) {
					// Odabere program nakon uspješne autentifikacije
					Log.i("LOGIN", "LOGIN OK");
					final LoginTask.LoginInfo loginInfo = LoginTask.getLoginInfo();
					
					// Cached contacts and password purposes from an earlier session are dropped
					// before entering the menus.
					ContactsTask.clearCache();
					PasswordPurposeTask.clearPasswordPurposes();
					final Intent nextIntent;
					// With exactly one subject the subject menu is skipped and there is no way
					// back to it.
					if (loginInfo.subjects.length == 1) {
						nextIntent = new Intent(this, MainMenu.class);
			    		nextIntent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) loginInfo.subjects[0]);
			    		nextIntent.putExtra("hr.telleza.android.zabaPS.HAS_BACK", false);
					}
					else {
						nextIntent = new Intent(this, SelectPSMenu.class);
						nextIntent.putExtra("hr.telleza.android.zabaPS.LOGIN_INFO", loginInfo);
					}
		    		startActivity(nextIntent);
		    		finish();
				}
				else if (StatusCodes.isRetryable(taskStatus)) {
					app.clearSession();
					// Prikaz dijaloga o pogrešci
					showErrorDialog();
				}
				// Učitaj od nova vrijednosti... 
				else {
					// On a non-retryable failure the vault is dropped and the PIN field emptied
					// for a fresh try.
					app.setSettings(null);
					final EditText insertShortName = 
						(EditText) findViewById(R.id.insertShortName);
					insertShortName.setText("");
					insertShortName.requestFocus();
				}
			}
			break;
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved language is applied at start, so every screen follows it.
		applyLanguage();
		setUpContent();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog; 
		switch (id) {
		case 1:
			String message = "\n" + getString(R.string.dialog_reset_token);
			dialog = DialogFactory.createConfirmDialog(this, new LoginDialogClickListener(this), message);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final SharedPreferences prefs = app.getPreferences();
		final boolean locked = prefs
			.getBoolean("hr.telleza.android.TOKEN_LOCKED", false);
		// With a locked token no options menu is shown.
		if (!locked) {
			getMenuInflater().inflate(R.menu.activate_actions, menu);
			return true;
		}
		
		return false;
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
			showDialog(1);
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
	protected void onResume() {
		// Prisiljava stanje gumba
		if (pinInput != null) {
			// keypad is set whenever pinInput is, since both are assigned only on the activated
			// path.
			keypad.setActionEnabled(pinInput.length() >= 4);
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Prijavljuje dojavu da je token zaključan.
		final SharedPreferences prefs = app.getPreferences();
		final boolean locked = 
			prefs.getBoolean("hr.telleza.android.TOKEN_LOCKED", false);
		if (locked) {
			final Toast toast = 
				Toast.makeText(this, R.string.message_account_locked, Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	@Override
	protected void onStop() {
		// Uklonit cache PIN-ova ako je došlo do nove verzije
		if (app.getPreferences().getBoolean("hr.telleza.android.zabaPS.APPLICATION_NEW_VERSION", false) && pinInput != null) {
			pinInput.clearPin();
		}
		super.onStop();
	}
}
