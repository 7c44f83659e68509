package hr.telleza.android.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import bankstub.BankServer;

import hr.telleza.android.ApplicationProxy;
import hr.telleza.android.utils.AppPreferences;

import java.lang.reflect.Field;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests: the stand-in bank server (started once), BouncyCastle (Android's
 * 16-byte DESede keys and AES/ECB/PKCS7Padding), the app's settings pointed at the server, and
 * helpers that drive the real screens.
 */
public final class Bank {
	private static BankServer server;
	private static Application preferencesOf;

	public static synchronized BankServer server() throws Exception {
		if (Security.getProvider("BC") == null) Security.insertProviderAt(new BouncyCastleProvider(), 1);
		if (server == null) server = BankServer.start();
		return server;
	}

	/** Points the running app at the server (Custom.ServerUrl, ServerKey, ConfigUrl, DownloadIdUrl). */
	public static ApplicationProxy app() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (app != preferencesOf) {
			// the app keeps its preferences in a process-wide instance; each test is a new install
			Field instance = AppPreferences.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
			preferencesOf = app;
		}
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		((ApplicationProxy) app).loadProperties(server().settings());
		return (ApplicationProxy) app;
	}
}
