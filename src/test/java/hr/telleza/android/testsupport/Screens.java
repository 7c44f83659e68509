package hr.telleza.android.testsupport;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import hr.telleza.android.R;
import hr.telleza.android.login.ActivateActivity;
import hr.telleza.android.login.ActivatePinActivity;
import hr.telleza.android.login.LoginActivity;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.widget.VirtualKeypad;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives the real screens: the keypad, TaskExecutor runs, and activation from the launcher. */
public final class Screens {
	/** Clicks the keypad's keys for the digits, then its action key. */
	public static void enter(VirtualKeypad keypad, String digits) {
		for (char digit : digits.toCharArray()) {
			find(keypad, String.valueOf(digit)).performClick();
		}
		keypad.findViewById(R.id.keypad_action).performClick();
	}

	private static View find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
			if (v instanceof ViewGroup && find((ViewGroup) v, text) != null) return find((ViewGroup) v, text);
		}
		return null;
	}

	private static ShadowActivity.IntentForResult started;
	private static TaskExecutor executor;

	/**
	 * Runs the TaskExecutor that the caller started for a result until it finishes or shows a
	 * dialog; once it finishes, its result goes back to the caller (see {@link #deliver}).
	 */
	public static TaskExecutor runTask(Activity caller) throws Exception {
		started = shadowOf(caller).getNextStartedActivityForResult();
		executor = Robolectric.buildActivity(TaskExecutor.class, started.intent).setup().get();
		long end = System.currentTimeMillis() + 60000;
		while (!executor.isFinishing() && !dialogShown() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		deliver(caller);
		return executor;
	}

	/** Hands the result of the last TaskExecutor back to its caller once it has finished. */
	public static void deliver(Activity caller) {
		shadowOf(Looper.getMainLooper()).idle();
		if (executor != null && executor.isFinishing()) {
			shadowOf(caller).receiveResult(started.intent, shadowOf(executor).getResultCode(), shadowOf(executor).getResultIntent());
			executor = null;
		}
	}

	private static boolean dialogShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
	}

	/**
	 * Activates a token from the launcher through the real screens: LoginActivity hands on to
	 * ActivateActivity, whose menu picks English (the texts that the tests read), the key goes into
	 * its fields, ActivatePinActivity takes the PIN twice on the keypad and runs the activation in
	 * TaskExecutor. Returns the PIN screen after the task.
	 */
	public static ActivatePinActivity activate(String key, String pin) throws Exception {
		Bank.app();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
		ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		shadowOf(activate).clickMenuItem(R.id.changeLng);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ViewGroup fields = activate.findViewById(R.id.keyTextContainer);
		String rest = key;
		for (int i = 0; i < fields.getChildCount(); i++) {
			if (fields.getChildAt(i) instanceof EditText) {
				((EditText) fields.getChildAt(i)).setText(rest.substring(0, Math.min(8, rest.length())));
				rest = rest.substring(Math.min(8, rest.length()));
			}
		}
		activate.findViewById(R.id.activateButton).performClick();
		ActivatePinActivity pins = Robolectric.buildActivity(ActivatePinActivity.class,
				shadowOf(activate).getNextStartedActivity()).setup().get();
		VirtualKeypad keypad = pins.findViewById(R.id.keypad);
		enter(keypad, pin);
		enter(keypad, pin);
		runTask(pins);
		return pins;
	}

	/**
	 * Logs in with an activated token from the launcher: the PIN on LoginActivity's keypad, the
	 * login chain in TaskExecutor. Returns the screen that login opens (MainMenu or SelectPSMenu).
	 */
	public static Activity login(String pin) throws Exception {
		Bank.app();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
		enter((VirtualKeypad) login.findViewById(R.id.keypad), pin);
		runTask(login);
		Intent next = shadowOf(login).getNextStartedActivity();
		return next == null ? login : start(next);
	}

	/** Idles until the TaskExecutor finishes, confirming its own dialogs (question, success). */
	public static Activity settle(Activity executor) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!executor.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d instanceof AlertDialog && d.isShowing()) ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Thread.sleep(10);
		}
		return executor;
	}

	/** Builds the screen that the Intent starts. */
	public static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** Clicks the list's row and builds the screen that it starts (see {@link #next}). */
	public static Activity click(Activity screen, int listId, int position) throws Exception {
		ListView list = screen.findViewById(listId);
		shadowOf(screen).clearNextStartedActivities();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(screen);
	}

	/**
	 * Builds the screen that the activity started; a started TaskExecutor is run first, with no
	 * dialog shown, and the screen that it opens is built.
	 */
	public static Activity next(Activity screen) throws Exception {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		if (intent.getComponent().getClassName().equals(TaskExecutor.class.getName())) {
			TaskExecutor executor = Robolectric.buildActivity(TaskExecutor.class, intent).setup().get();
			long end = System.currentTimeMillis() + 60000;
			while (!executor.isFinishing() && System.currentTimeMillis() < end) {
				assertFalse(dialogShown());
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			intent = shadowOf(executor).getNextStartedActivity();
		}
		return start(intent);
	}
}
