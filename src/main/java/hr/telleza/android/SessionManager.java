/*
 * Declares the contract for a session holder that also derives keys. It supplies user and device
 * identity, the remote channel, a secure vault of settings with ways to save, replace or reload
 * it, shared preferences, localized strings and the language. It also drives a loading indicator
 * and a session timer that can be reset or expired.
 */
package hr.telleza.android;

import android.content.SharedPreferences;

import hr.telleza.android.crypto.KeyDeriver;
import hr.telleza.android.remoting.RemotingChannel;
import hr.telleza.android.store.SecureVault;

import java.util.Properties;

public abstract interface SessionManager
	extends KeyDeriver
{
	public abstract String getUserName();

	public abstract String getSkippedUpdate();

	public abstract String getTelephonyId();

	public abstract String getUserAgent();

	public abstract RemotingChannel getRemoteService();

	public abstract SecureVault getSettings();

	public abstract String getLanguage();

	public abstract String getString(int resId);

	public abstract SharedPreferences getPreferences();

	public abstract void saveTokenSnapshot();

	public abstract void setSettings(SecureVault settings);

	public abstract void clearSession();
	
	/**
	 * wipeOldStorage also wipes the vault being replaced.
	 */
	public abstract void setSettingsAndReload(SecureVault settings, boolean wipeOldStorage);
	
	public abstract void showLoading();
	
	public abstract void hideLoading();
	
	public abstract void loadProperties(Properties properties);

	/**
	 * Writes the vault's change log; saveTokenSnapshot writes the whole vault.
	 */
	public abstract void saveTokenLog();

	public abstract void resetSessionTimer();

	public abstract void expireSession();
}
