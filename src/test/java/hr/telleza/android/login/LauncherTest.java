package hr.telleza.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import hr.telleza.android.R;

import hr.telleza.android.testsupport.Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On a new install the launcher hands on to activation, which shows its views. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void newInstallOpensActivation() throws Exception {
		Bank.app();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertTrue(login.isFinishing());
		assertEquals(ActivateActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
		ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class, next).setup().get();
		assertNotNull(activate.findViewById(R.id.insertKey1Text));
		assertNotNull(activate.findViewById(R.id.activateButton));
	}
}
