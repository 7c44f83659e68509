package hr.telleza.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import bankstub.Account;

import hr.telleza.android.ApplicationProxy;
import hr.telleza.android.R;
import hr.telleza.android.testsupport.Bank;
import hr.telleza.android.testsupport.Screens;
import hr.telleza.android.utils.SecureChars;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Token activation from the launcher through the real screens against the stand-in bank. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	@Test
	public void activatesTokenThatAnswersTheBanksChallenge() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");

		ApplicationProxy app = Bank.app();
		SharedPreferences prefs = app.getPreferences();
		assertTrue(prefs.getBoolean("hr.telleza.android.TOKEN_ACTIVATED", false));
		assertEquals("1000123", prefs.getString("Custom.TokenAppId", null));
		Account account = Bank.server().data().account("1000123");
		assertTrue(account.activated);
		// the vault the app keeps answers a challenge as the bank's copy of the token does
		String challenge = "20481632";
		assertTrue(SecureChars.contentEquals(account.vault.respondChallenge(challenge),
				app.getSettings().respondChallenge(challenge)));
	}

	@Test
	public void refusesUnknownKeyWithTheAppsMessage() throws Exception {
		ActivatePinActivity pins = Screens.activate("0BADC0DEQW7ER9TZ", "1357");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains(pins.getString(R.string.p)));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.deliver(pins);

		// back to the first PIN page, nothing activated: the user can try again
		assertFalse(pins.isOnConfirmPage());
		assertFalse(Bank.app().getPreferences().getBoolean("hr.telleza.android.TOKEN_ACTIVATED", false));
		assertNull(Bank.app().getPreferences().getString("Custom.TokenAppId", null));
		assertNotNull(pins.findViewById(R.id.keypad));
	}

	/** Opens the DownloadID screen and waits for the preset buttons, which come from the bank off the UI thread. */
	private static SetDownloadIdActivity downloadIdScreen() throws Exception {
		SetDownloadIdActivity screen = Robolectric.buildActivity(SetDownloadIdActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (screen.findViewById(R.id.DownloadIdButton0).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return screen;
	}

	@Test
	public void downloadIdIsPickedSavedAndCleared() throws Exception {
		SharedPreferences prefs = Bank.app().getPreferences();
		SetDownloadIdActivity screen = downloadIdScreen();
		Button ana = null;
		EditText input = screen.findViewById(R.id.DownloadIdInput);
		for (int id : new int[]{R.id.DownloadIdButton0, R.id.DownloadIdButton1}) {
			Button b = screen.findViewById(id);
			if ("Ana Horvat".contentEquals(b.getText())) ana = b;
		}
		ana.performClick();
		assertEquals("1000123", input.getText().toString());
		screen.findViewById(R.id.DownloadIdSaveButton).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("1000123", prefs.getString("Custom.TokenAppId", null));

		screen = downloadIdScreen();
		input = screen.findViewById(R.id.DownloadIdInput);
		assertEquals("1000123", input.getText().toString());
		input.setText("");
		screen.findViewById(R.id.DownloadIdClearButton).performClick();
		assertTrue(screen.isFinishing());
		assertNull(prefs.getString("Custom.TokenAppId", null));
	}
}
