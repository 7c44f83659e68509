/*
 * Changes the PIN across three pages in a ViewAnimator, one for the current PIN, one for the new
 * PIN and one for its confirmation. Each page is identified by a numeric view tag. The keypad
 * listener moves between pages and calls changePin. changePin detaches the vault and runs a task
 * chain for result code 1; onActivityResult then wipes the old vault, logs out, or restores it,
 * depending on the outcome. The PIN fields are cleared on stop, on finish and after every result.
 */
package hr.telleza.android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;
import android.widget.ViewAnimator;

import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.store.SecureVault;
import hr.telleza.android.tasks.RemoteTask;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.SecureTask;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskChain;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.utils.SecureChars;
import hr.telleza.android.widget.SecurePINText;
import hr.telleza.android.widget.VirtualKeypad;
import hr.telleza.android.zabaPS.ZabaPSActivity;

/**
 * Change PIN code.
 *
 * <p>
 * In order to change PIN user must perform a challenge.
 * </p>
 */
public class PinChangeActivity extends ZabaPSActivity {

	/** Keypad control. */
	VirtualKeypad keypad;

	ViewAnimator pinPager;
	SecurePINText pinFieldOne;
	SecurePINText pinFieldTwo;
	SecurePINText pinFieldThree;
	/**
	 * Holds the vault detached during a change, so it can be restored on failure or wiped on
	 * success.
	 */
	SecureVault pendingSession = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Loads layout, listeners, sets title */
		this.setContentView(R.layout.pin_change);
		this.setTitle(R.string.change_pin_title);

		/* Binds references to specific form objects */
		this.pinFieldOne = (SecurePINText)this.findViewById(R.id.fld_one);
		this.pinFieldTwo = (SecurePINText)this.findViewById(R.id.fld_two);
		this.pinFieldThree = (SecurePINText)this.findViewById(R.id.fld_three);
		this.pinPager = (ViewAnimator)this.findViewById(R.id.pager);
		this.keypad = (VirtualKeypad)this.findViewById(R.id.vk);
		this.keypad.setKeypadListener(new PinKeyListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before Eclair the platform does not route the back key to onBackPressed, so it is routed
        // here; a repeat count of 0 ignores auto-repeat.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR
	        && keyCode == KeyEvent.KEYCODE_BACK
		    	&& event.getRepeatCount() == 0) {
			this.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onStart() {
		super.onStart();
		requestFocus(pinFieldOne);
	}
	
	protected void onResume() {
		SecurePINText fIn = this.currentPinField();
		
		if(fIn != null) {
			// The action key is enabled only at 4 or more characters, the same minimum changePin
			// checks.
			this.keypad.setActionEnabled(fIn.length() >= 4);
		}
		
		super.onResume();
	}
	
	protected void onStop() {
		super.onStop();
		// Clears the PINs while the activity is hidden so they do not stay in the fields.
		this.pinFieldOne.clearPin();
		this.pinFieldTwo.clearPin();
		this.pinFieldThree.clearPin();
	}
	
	public void finish() {
		this.pinFieldOne.clearPin();
		this.pinFieldTwo.clearPin();
		this.pinFieldThree.clearPin();
		// Wipes the detached vault if the activity finishes in the middle of a change.
		if(this.pendingSession != null) {
			this.pendingSession.wipe();
		}
		super.finish();
	}
	
	int currentPageIndex() {
		// The page's tag must be a numeric string, otherwise this throws NumberFormatException.
		return Integer.valueOf(((String)this.pinPager.getCurrentView().getTag()));
	}

	SecurePINText currentPinField() {
		// Tag 1 is the current PIN, tag 2 the new PIN, and any other tag the confirmation field.
		switch(this.currentPageIndex()) {
		case 1:
			return this.pinFieldOne;
		case 2:	
			return this.pinFieldTwo;
		default:
			return this.pinFieldThree;
		}
	}

	/**
	 * Checks the entered PINs and starts the PIN change tasks.
	 */
	void changePin() {
		// The new PIN and its confirmation must match and have at least 4 characters. If the
		// current PIN is shorter than 4, focus goes back to it and nothing starts.
		if(this.pinFieldTwo.isSamePin(this.pinFieldThree) && this.pinFieldTwo.length() >= 4) {
			if(this.pinFieldOne.length() < 4) {
				requestFocus(this.pinFieldOne);
			} else {
				this.pinFieldOne.isSamePin(this.pinFieldTwo);
				// The vault is detached without being wiped so it can be restored. Because session
				// is now null, the app.getSettings call in the chain below reloads a separate copy
				// from the token files for the SecureTask.
				this.pendingSession = app.getSettings();
				app.setSettingsAndReload(null, false);
				// request code 1 is handled in onActivityResult
				this.startActivityForResult(TaskExecutor.createIntent(this,
						new TaskChain(new Task[]{
								new SecureTask(app, app.getSettings(), this.pinFieldOne.getPin()),
								new RemotingTask(app, false, "getChallenge", null),
								new RemotingTask(app, false, "preparePinChange", null),
								new RemoteTask(app, this.pinFieldTwo.getPin())}), null, null, null), 1);
			}
		} else {
			Toast.makeText(this, R.string.pin_mismatch, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Moves to the next PIN field.
	 */
	void showNextPage() {
		// The next page starts empty, with the action key off until 4 digits are entered.
		this.pinPager.showNext();
		this.keypad.setActionEnabled(false);
		currentPinField().setPin(SecureChars.newEmpty());
	}

	public void onBackPressed() {
		// On page 2 or 3 the current field is cleared and the previous page is shown with the
		// action key on, since that page already held at least 4 digits. On page 1, back finishes
		// the activity.
		if(this.currentPageIndex() > 1) {
			currentPinField().setPin(SecureChars.newEmpty());
			this.pinPager.showPrevious();
			this.keypad.setActionEnabled(true);
		} else {
			this.finish();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case 1:
			// A missing intent counts as status -1.
			int status = data == null ? (-1) : data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);

			if(resultCode == RESULT_OK && status == 0) {
				// On success the old detached vault is no longer needed and is wiped.
				this.pendingSession.wipe();
				this.pendingSession = null;
				Toast.makeText(this, R.string.pin_change_completed, Toast.LENGTH_LONG).show();
				this.finish();
			} else if(StatusCodes.isRetryable(status)) {
				// For a retryable status the whole session is cleared and the user is sent back to
				// login.
				app.clearSession();
				this.pendingSession.wipe();
				this.pendingSession = null;
				finish();
				goBackToLogin();
			} else {
				// For any other failure the user re-enters the current PIN; the old vault is
				// restored below.
				requestFocus(this.pinFieldOne);
			}
		}
		
		// Whatever vault is still pending is restored; setSettings wipes the vault that is current
		// at that point.
		if(this.pendingSession != null) {
			app.setSettings(this.pendingSession);
			this.pendingSession = null;
		}
		this.pinFieldOne.clearPin();
		this.pinFieldTwo.clearPin();
		this.pinFieldThree.clearPin();
	}

}
