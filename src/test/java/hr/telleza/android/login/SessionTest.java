package hr.telleza.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import hr.telleza.android.PinChangeActivity;
import hr.telleza.android.R;
import hr.telleza.android.store.SecureVault;
import hr.telleza.android.tasks.RunnableTask;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskChain;
import hr.telleza.android.testsupport.Bank;
import hr.telleza.android.testsupport.Screens;
import hr.telleza.android.widget.VirtualKeypad;
import hr.telleza.android.zabaPS.MainMenu;
import hr.telleza.android.zabaPS.SelectPSMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Login, the subject and main menus, PIN change, language, logout and the inactivity lock. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	/** The main menu's rows as texts, and which of them are enabled ("+") or not ("-"). */
	private static String rows(Activity menu) {
		ListAdapter rows = ((ListView) menu.findViewById(2131230783)).getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			out.append(rows.isEnabled(i) ? '+' : '-').append(rows.getItem(i)).append(';');
		}
		return out.toString();
	}

	/** Builds the screen that the activity started last. */
	private static Activity next(Activity from) throws Exception {
		return Screens.start(shadowOf(from).getNextStartedActivity());
	}

	/** Starts the launcher as the home screen does. */
	private static LoginActivity launcher() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
		return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
	}

	/** The launcher's PIN entry after a refused login, with the executor's dialog still open. */
	private static LoginActivity refusedLogin(String pin) throws Exception {
		LoginActivity login = launcher();
		Screens.enter(login.keypad, pin);
		Screens.runTask(login);
		return login;
	}

	/** Drops the session locks of the screens that have finished, as their onDestroy does on a device. */
	private static void destroyFinished() {
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(broadcasts, "mReceivers");
		for (BroadcastReceiver receiver : new ArrayList<>(receivers.keySet())) {
			Activity activity = ReflectionHelpers.getField(ReflectionHelpers.getField(receiver, "session"), "activity");
			if (activity.isFinishing()) broadcasts.unregisterReceiver(receiver);
		}
	}

	@Test
	public void loginOpensTheMainMenuOfTheOnlySubject() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity menu = Screens.login("1357");

		assertTrue(menu instanceof MainMenu);
		assertEquals("Horvat d.o.o.", menu.getTitle().toString());
		// payments need a type-0 account with paymentRight; mDoc and B2B follow the subject's rights
		assertEquals("+Information;+Payment order;+Payments;+mDoc;+B2B incoming;-B2B outgoing;"
				+ "+ZBI funds;+Contacts;", rows(menu));
	}

	@Test
	public void twoSubjectsAreChosenInSelectPSMenu() throws Exception {
		Screens.activate("5E6F7A8BMK3LP2XC", "2580");
		Activity select = Screens.login("2580");

		assertTrue(select instanceof SelectPSMenu);
		ListView list = select.findViewById(2131230783);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Novak obrt", list.getAdapter().getItem(0));
		list.performItemClick(null, 1, 1);
		Activity menu = next(select);
		assertEquals("Novak trgovina d.o.o.", menu.getTitle().toString());
		assertEquals("+Information;-Payment order;-Payments;+mDoc;-B2B incoming;+B2B outgoing;"
				+ "+ZBI funds;+Contacts;", rows(menu));
	}

	@Test
	public void wrongPinIsRefusedAndTheTokenLocksAfterThreeFailures() throws Exception {
		Screens.activate("9C8D7E6FRT5YU2WQ", "1357");
		LoginActivity login = null;
		for (int i = 1; i <= 3; i++) {
			login = refusedLogin("9999");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			String message = shadowOf(dialog).getMessage().toString();
			assertTrue(message, message.contains(i < 3 ? "Pogrešan PIN." : "zaključan"));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Screens.deliver(login);
		}
		// a PIN typed on the still-open screen ends as a failed login, with the app's own message
		Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] thrown = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
		try {
			Screens.enter(login.keypad, "1357");
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(crash);
		}
		assertNull(thrown[0]);
		Screens.runTask(login);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// locked: the activation is gone and the launcher asks for a new one
		assertFalse(Bank.app().getPreferences().getBoolean("hr.telleza.android.TOKEN_ACTIVATED", false));
		assertEquals(ActivateActivity.class.getName(),
				shadowOf(launcher()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pinChangeThenLoginWithTheNewPin() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity menu = Screens.login("1357");

		shadowOf(menu).clickMenuItem(R.id.menu_pin_change);
		PinChangeActivity change = (PinChangeActivity) next(menu);
		VirtualKeypad keypad = change.findViewById(R.id.vk);
		Screens.enter(keypad, "1357");
		Screens.enter(keypad, "2468");
		Screens.enter(keypad, "2468");
		Screens.runTask(change);
		assertEquals(change.getString(R.string.pin_change_completed), ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());

		assertTrue(Screens.login("2468") instanceof MainMenu);
		refusedLogin("1357");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Pogrešan PIN."));
	}

	@Test
	public void pinChangeWithAWrongOldPinKeepsTheVaultAndAsksForItAgain() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity menu = Screens.login("1357");

		SecureVault session = Bank.app().getSettings();
		shadowOf(menu).clickMenuItem(R.id.menu_pin_change);
		PinChangeActivity change = (PinChangeActivity) next(menu);
		VirtualKeypad keypad = change.findViewById(R.id.vk);
		Screens.enter(keypad, "9999");
		Screens.enter(keypad, "2468");
		Screens.enter(keypad, "2468");
		Screens.runTask(change);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Pogrešan PIN."));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.deliver(change);
		assertFalse(change.isFinishing());
		assertSame(session, Bank.app().getSettings());

		// the old PIN's page is shown again, and the retry changes the PIN
		Screens.enter(keypad, "1357");
		Screens.enter(keypad, "2468");
		Screens.enter(keypad, "2468");
		Screens.runTask(change);
		assertEquals(change.getString(R.string.pin_change_completed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void languageSwitchShowsTheOtherLanguage() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity menu = Screens.login("1357");

		for (int language = 1; language >= 0; language--) {
			shadowOf(menu).clickMenuItem(R.id.changeLng);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(language);
		}
		assertEquals("hr", Bank.app().getLanguage());
		assertTrue(rows(menu), rows(menu).startsWith("+Informacije;+Nalog za plaćanje;"));
	}

	@Test
	public void newInstallShowsTheSavedCroatianAndEachPickSwitchesTheLanguage() throws Exception {
		Bank.app();
		ActivateActivity activate = (ActivateActivity) next(launcher());
		String[][] texts = { { "Aktiviraj", "Aktivacijski ključ mora imati 16 znakova." },
				{ "Activate", "The activation key must have 16 characters." } };
		// first as installed, then English and Croatian picked from the menu
		for (int language : new int[] { -1, 1, 0 }) {
			if (language >= 0) {
				shadowOf(activate).clickMenuItem(R.id.changeLng);
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(language);
			}
			Button button = activate.findViewById(R.id.activateButton);
			assertEquals(texts[Math.max(language, 0)][0], button.getText().toString());
			button.performClick();
			assertEquals(texts[Math.max(language, 0)][1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void pinScreensShowTheirKeypadsWithTheActionKeysText() throws Exception {
		ActivatePinActivity pins = Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		LoginActivity login = launcher();
		Activity menu = Screens.login("1357");
		shadowOf(menu).clickMenuItem(R.id.menu_pin_change);
		Activity change = next(menu);
		shadowOf(Looper.getMainLooper()).idle();
		for (VirtualKeypad keypad : new VirtualKeypad[] { pins.findViewById(R.id.keypad), login.keypad,
				change.findViewById(R.id.vk) }) {
			assertTrue(keypad.getHeight() > 0);
			assertEquals("OK", ((Button) keypad.findViewById(R.id.keypad_action)).getText().toString());
		}
	}

	@Test
	public void aboutDialogShowsTheVersionAndIsBuiltAnewOnceAnswered() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity menu = Screens.login("1357");

		shadowOf(menu).clickMenuItem(R.id.menu_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.app_name), shadowOf(about).getTitle().toString());
		String text = shadowOf(about).getMessage().toString();
		assertTrue(text, text.startsWith("Version: 2.1.7 (217)\n"));
		assertTrue(text, text.endsWith("\n\n" + menu.getString(R.string.menu_about_message)));
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(menu).clickMenuItem(R.id.menu_about);
		assertNotSame(about, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logoutClosesTheSessionsScreensAndTheRightPinLogsInAgain() throws Exception {
		Screens.activate("5E6F7A8BMK3LP2XC", "2580");
		Activity select = Screens.login("2580");
		ListView list = select.findViewById(2131230783);
		list.performItemClick(null, 0, 0);
		Activity menu = next(select);
		new Instrumentation().callActivityOnPause(select);

		destroyFinished();
		shadowOf(menu).clickMenuItem(R.id.menu_logout);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(select.isFinishing());
		assertTrue(menu.isFinishing());
		Intent login = shadowOf(menu).getNextStartedActivity();
		assertEquals("hr.telleza.android.zabaPS.action.LOGIN", login.getAction());
		assertEquals(LoginActivity.class.getName(),
				menu.getPackageManager().resolveActivity(login, 0).activityInfo.name);
		assertTrue(Screens.login("2580") instanceof SelectPSMenu);
	}

	@Test
	public void timeoutInTheBackgroundClosesTheScreensWithoutOpeningLogin() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity menu = Screens.login("1357");
		new Instrumentation().callActivityOnPause(menu);
		shadowOf(menu).clearNextStartedActivities();

		destroyFinished();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertTrue(menu.isFinishing());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void inactivityTimeoutGoesBackToLogin() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		Activity menu = Screens.login("1357");

		destroyFinished();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertTrue(menu.isFinishing());
		Intent login = shadowOf(menu).getNextStartedActivity();
		assertEquals("hr.telleza.android.zabaPS.action.LOGIN", login.getAction());
	}

	@Test
	public void aChainRunWithoutAnIntentReportsATaskThatThrowsAsAFailure() {
		Task throwing = new Task() {
			@Override
			public void execute(Intent intent) {
				setStatusCode(0);
				throw new IllegalStateException("Lost");
			}
		};
		TaskChain chain = new TaskChain(new Task[] { new RunnableTask(() -> { }), throwing });
		chain.run();
		assertEquals(-1, chain.getStatusCode());
		assertEquals("Lost", chain.getStatusMessage());
	}

	@Test
	public void aNewActivationStartsTheFailureCountAfresh() throws Exception {
		// each activation takes two wrong PINs, one short of the lock
		for (int activation = 0; activation < 2; activation++) {
			Screens.activate("9C8D7E6FRT5YU2WQ", "1357");
			for (int i = 0; i < 2; i++) {
				LoginActivity login = refusedLogin("9999");
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertTrue(shadowOf(dialog).getMessage().toString().contains("Pogrešan PIN."));
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				Screens.deliver(login);
			}
		}
		assertTrue(Screens.login("1357") instanceof MainMenu);
	}
}
