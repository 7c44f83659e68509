package hr.telleza.android;

import android.content.SharedPreferences;

import hr.telleza.android.crypto.KeyDeriver;
import hr.telleza.android.remoting.RemotingChannel;
import hr.telleza.android.store.SecureVault;

import java.util.Properties;

/**
 * Session-wide services: credentials, remoting, settings storage, localisation, the loading
 * indicator and state persistence. It also takes on key derivation through KeyDeriver.
 */
public abstract interface SessionManager
	extends KeyDeriver
{
	public abstract String getUserName();

	public abstract String getPassword();

	public abstract String getServerUrl();

	public abstract String getToken();

	public abstract RemotingChannel getRemoteService();

	public abstract SecureVault getSettings();

	public abstract String getLanguage();

	public abstract String getString(int resId);

	public abstract SharedPreferences getPreferences();

	public abstract void logout();

	public abstract void setSettings(SecureVault settings);

	public abstract void clearSession();
	
	/**
	 * setDirectly selects how the settings are applied before the reload; its meaning is fixed by
	 * the implementation.
	 */
	public abstract void setSettingsAndReload(SecureVault settings, boolean setDirectly);
	
	public abstract void showLoading();
	
	public abstract void hideLoading();
	
	public abstract void loadProperties(Properties properties);

	/**
	 * Together with restoreState and saveState, this makes up the lifecycle hooks that the
	 * implementation drives.
	 */
	public abstract void initialize();

	public abstract void restoreState();

	public abstract void saveState();
}
