package hr.telleza.android.zabaPS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ViewAnimator;

import hr.telleza.android.R;
import hr.telleza.android.TokenApplication;
import hr.telleza.android.lock.Lockable;
import hr.telleza.android.lock.SessionLock;
import hr.telleza.android.widget.SecurePINText;

/**
 * Base of every screen of the application.
 * <p>
 * Holds the application as {@link #app}, keeps the session lock registered while the screen
 * lives, and offers the helpers that the screens share.
 * </p>
 */
public abstract class ZabaPSRootActivity extends Activity implements Lockable {

	/**
	 * The application, with its session-wide services.
	 */
	public TokenApplication app;
	/**
	 * Sends this screen back to login when the session times out.
	 */
	private SessionLock sessionLock;
	/**
	 * True while the screen is not in the foreground (before onResume and after onPause).
	 */
	private boolean paused = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (TokenApplication) getApplication();
		super.onCreate(savedInstanceState);
		sessionLock = createSessionLock();
	}

	@Override
	protected void onDestroy() {
		if (sessionLock != null) {
			sessionLock.unregister();
		}
		super.onDestroy();
	}

	/**
	 * Creates the session lock of this screen; by default a timeout finishes the screen and opens
	 * login.
	 */
	protected SessionLock createSessionLock() {
		return SessionLock.create(this);
	}

	public final TokenApplication getApp() {
		return app;
	}

	@Override
	protected void onResume() {
		paused = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	/**
	 * A screen is locked while it is not in the foreground: then a timeout only closes it and
	 * opens no login.
	 */
	@Override
	public boolean isLocked() {
		return paused;
	}

	/**
	 * Tells the user that the session is gone and returns to login.
	 */
	protected void showErrorDialog() {
		new AlertDialog.Builder(this)
			.setTitle(R.string.f)
			.setMessage(R.string.s)
			.setPositiveButton(R.string.c, new LoginReturnListener(this))
			.setCancelable(false)
			.show();
	}

	/**
	 * Shows the pager's page that is a PIN field and moves the focus to the field, which takes its
	 * digits from the virtual keypad only.
	 */
	protected void requestFocus(SecurePINText pinText) {
		if (pinText.getParent() instanceof ViewAnimator) {
			final ViewAnimator pager = (ViewAnimator) pinText.getParent();
			pager.setDisplayedChild(pager.indexOfChild(pinText));
		}
		pinText.requestFocus();
		hideVirtualKeyboard(pinText);
	}

	/**
	 * Hides the soft keyboard before the options menu opens over the screen.
	 */
	protected void prepareMenu() {
		hideVirtualKeyboard(getCurrentFocus());
	}

	protected void hideVirtualKeyboard(View view) {
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Opens the login screen over the screens of the session.
	 */
	protected void goBackToLogin() {
		final Intent intent = new Intent("hr.telleza.android.zabaPS.action.LOGIN");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Ends the session as the inactivity timeout does: the timeout closes every screen of the
	 * session and the one in the foreground opens login; the token's files stay as they are.
	 */
	protected void logout() {
		app.expireSession();
	}
}
