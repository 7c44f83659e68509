/*
 * Android application base that owns the token vault, stores it in two private files, builds the
 * remote channel, and handles crashes and inactivity. onCreate saves the previous crash handler,
 * installs CrashHandler, starts ServerClock and moves old preferences. It then clears everything
 * unless the token is registered, activated and not locked, and creates the RemoteSession and
 * InactivityTimer. getSettings loads the vault on first use: it reads the fixed snapshot file,
 * then replays the volatile log file onto it, and registers this object as the vault's listener,
 * so a change to the current vault rewrites the volatile file. getRemoteService builds the channel
 * once and caches it; clearSession and onInactive set the cache to null so the next call builds a
 * new one.
 */
package hr.telleza.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import hr.telleza.android.crypto.DeviceKeyDeriver;
import hr.telleza.android.crypto.LockState;
import hr.telleza.android.lock.InactivityTimer;
import hr.telleza.android.lock.TimerCallback;
import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.remoting.HttpChannel;
import hr.telleza.android.remoting.HttpTransport;
import hr.telleza.android.remoting.RemotingChannel;
import hr.telleza.android.remoting.open.RemoteSession;
import hr.telleza.android.remoting.open.interceptor.Interceptor;
import hr.telleza.android.remoting.open.interceptor.SessionInterceptor;
import hr.telleza.android.remoting.open.interceptor.TimeSyncInterceptor;
import hr.telleza.android.remoting.open.interceptor.CategoryInterceptor;
import hr.telleza.android.remoting.open.interceptor.StatsInterceptor;
import hr.telleza.android.remoting.open.interceptor.ErrorMessageInterceptor;
import hr.telleza.android.remoting.open.challenge.ChallengeRetryRemoting;
import hr.telleza.android.remoting.secure.SecureHttpClient;
import hr.telleza.android.store.SecureVault;
import hr.telleza.android.store.StateListener;
import hr.telleza.android.utils.SecureChars;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Application proxy class. 
 * <p>
 * Responsible for setup of remote service and secure storage management. 
 * </p>
 */
public abstract class ApplicationProxy extends Application implements TimerCallback, StateListener, TokenApplication {

	/**
	 * Secure storage for cryptographic tokens. 
	 */
	protected SecureVault session = null;
	/**
	 * User agent cache
	 */
	protected String userAgentCache = null;
	/**
	 * Proxy to remote service. 
	 */
	protected RemotingChannel remoteService = null;
	/**
	 * Remote session get cryptographic token from remote service.
	 */
	protected RemoteSession remoteSession = null;
	/**
	 * Inactivity timer. 
	 */
	protected InactivityTimer inactivityTimer = null;
	/**
	 * Default Exception handler. 
	 */
	UncaughtExceptionHandler previousExceptionHandler = null;
	/**
	 * Custom Exception handler. 
	 */
	private UncaughtExceptionHandler crashHandler = null;
	/**
	 * Fatal Exception class.
	 */
	Class fatalExceptionClass = null;

	/**
	 * Save security token to application private application storage. 
	 * 
	 * @param full Full state. 
	 */
	private void saveToken(boolean full) {
		// With full set, the whole snapshot goes to "mTokenFixed"; otherwise only the change log
		// goes to "mTokenVolatile". Any exception is swallowed, so callers get no signal that
		// nothing was saved.
		ObjectOutputStream os = null;
		try {
			os = new ObjectOutputStream(new BufferedOutputStream(this.openFileOutput(full ? "mTokenFixed" : "mTokenVolatile", Context.MODE_PRIVATE)));
			if(full) {
				session.createSnapshot().writeExternal(os);
			} else {
				session.createLog().writeExternal(os);
			}
			// Pushes the BufferedOutputStream contents to the file before the stream is closed in
			// finally.
			os.flush();
		}
		catch(Exception e) {

		} finally {
			// Runs on both success and failure so the file handle is always released; a failing
			// close is ignored.
			try {
				if(os != null) {
					os.close();
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Load security token from application private storage. 
	 *  
	 * @param full 'true' - Tries to load keys, 'false' is indication to load token from secondary storage. 
	 */
	private void loadToken(boolean full) {
		// A full load replaces session with the vault read from the snapshot. A log load replays
		// into the existing vault and does nothing when session is null. Any failure, including a
		// missing file, sets session to null, so in getSettings a missing or unreadable volatile
		// file also discards the snapshot loaded just before.
		ObjectInputStream is = null;
		try {
			is = new ObjectInputStream(new BufferedInputStream(this.openFileInput(full ? "mTokenFixed" : "mTokenVolatile")));
			if(full) {
				session = SecureVault.open(is);
			} else {
				if(session != null) {
					session.createLog().readExternal(is);
				}
			}
		}
		catch(Exception e) {
			session = null;
		} finally {
			try {
				if(is != null) {
					is.close();
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Build application version string. 
	 * 
	 * Version string contains application version name and version code. 
	 * 
	 * @return Version string, or null if it is not available.
	 */
	private String buildAppVersion() {
		// The package name is the runtime class's canonical name up to its last dot, e.g.
		// "a.b.App" gives "a.b". The result is versionName, a dash and versionCode, e.g. "2.1-45".
		StringBuilder ret = new StringBuilder();
		try {
			String pkgname = this.getClass().getCanonicalName();
			pkgname = pkgname.substring(0, pkgname.lastIndexOf('.'));
			PackageInfo info = this.getPackageManager().getPackageInfo(pkgname, 0);
			ret.append(info.versionName);
			ret.append('-');
			ret.append(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {

		}

		// If the package was not found the builder is empty, and null is returned instead of an
		// empty string.
		return ret.length() == 0 ? null : ret.toString();
	}
	
	/**
	 * Moves old application settings from default location to the new target location. 
	 */
	protected void migratePreferences() {
		
		// Runs only once: the MOVED_FROM_DEFAULT_PREFS flag in the target store stops later runs,
		// and the instanceof test also fails when get returns null.
		if(hr.telleza.android.utils.AppPreferences.get(this) instanceof hr.telleza.android.utils.AppPreferences 
				&& !hr.telleza.android.utils.AppPreferences.get(this).getBoolean("hr.telleza.android.MOVED_FROM_DEFAULT_PREFS", false)) {
			// Only Boolean, Float, Integer, Long and String values are copied; entries of any
			// other type are dropped when the default store is cleared below.
			final SharedPreferences.Editor out = hr.telleza.android.utils.AppPreferences.get(this).edit();			
			final Map<String, ?> settings = PreferenceManager.getDefaultSharedPreferences(this).getAll();
			for(Map.Entry<String, ?> p : settings.entrySet()) {
				if(p.getValue() instanceof Boolean) {
					out.putBoolean(p.getKey(), Boolean.class.cast(p.getValue()));
				} else if(p.getValue() instanceof Float) {
					out.putFloat(p.getKey(), Float.class.cast(p.getValue()));
				} else if(p.getValue() instanceof Integer) {
					out.putInt(p.getKey(), Integer.class.cast(p.getValue()));
				} else if(p.getValue() instanceof Long) {
					out.putLong(p.getKey(), Long.class.cast(p.getValue()));
				} else if(p.getValue() instanceof String) {
					out.putString(p.getKey(), String.class.cast(p.getValue()));
				}
			}
			final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			defaultPrefs.edit().clear().commit();
			// The flag is committed together with the copied values, so the migration counts as
			// done only once those values are written.
			out.putBoolean("hr.telleza.android.MOVED_FROM_DEFAULT_PREFS", true);
			out.commit();
		}
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#setSettings(hr.telleza.android.store.SecureVault)
	 */
	@Override
	public final void setSettings(SecureVault state) {
		this.setSettingsAndReload(state, true);
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#setSettingsAndReload(hr.telleza.android.store.SecureVault, boolean)
	 */
	@Override
	public final void setSettingsAndReload(SecureVault state, boolean wipeOldStorage) {
		// The listener is detached before the wipe so that nothing the old vault does afterwards
		// reaches onChanged, which would otherwise rewrite the volatile file while the old vault
		// is still current.
		if(session != null) {
			session.setListener((StateListener)null);
			if(wipeOldStorage) {
				session.wipe();
			}
		}
		session = state;
		if(remoteSession != null) {
			// Keeps the remote session pointing at the same store as the application, including
			// when the new store is null.
			remoteSession.setStore(state);
		}
		if(session != null) {
			session.setListener(this);
		}
	}
	
	/**
	 * Sets the exception class that makes the crash handler restart the application.
	 * 
	 * @param ex Fatal exception class.
	 */
	public final void setFatalExceptionClass(Class ex) {
		this.fatalExceptionClass = ex;
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#loadProperties(java.util.Properties)
	 */
	@Override
	public final void loadProperties(Properties init) {
		// Every key and value is trimmed and stored as a string, e.g. " Custom.Language = en "
		// becomes "Custom.Language" = "en". A non-String key or value throws ClassCastException,
		// but finally still commits the entries put before it.
		if(init != null) {
			final SharedPreferences.Editor out = hr.telleza.android.utils.AppPreferences.get(this).edit();
			try {
				for(Enumeration<Object> en = init.keys(); en.hasMoreElements(); ) {
					final String key = (String)en.nextElement();
					out.putString(key.trim(), ((String)init.get(key)).trim());
				}
			} finally {
				out.commit();
			}
		}
	}
	
	@Override
	public byte[] deriveKey(LockState state, SecureChars pin, String keyId, int keyLength) {
		// A new deriver is created on every call. The state parameter is not used here.
		final DeviceKeyDeriver deriver = new DeviceKeyDeriver(this);
		return deriver.deriveDeviceKey(pin, keyId, keyLength);
	}
	
	/**
	 * Loads cryptographic state from application private storage. 
	 * 
	 * @return Cryptographic state, or null if it could not be loaded.
	 */
	@Override
	public final SecureVault getSettings() {
		// Lazy load: the fixed snapshot is read first, then the volatile log is replayed onto it.
		// This requires remoteSession to be set, which onCreate does.
		if(session == null) {
			this.loadToken(true);
			this.loadToken(false);
			// The store is set even when loading failed and session is null, so the remote session
			// never keeps an older vault.
			remoteSession.setStore(session);
			if(session != null) {
				session.setListener(this);
			}
		}

		return session;
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.store.StateListener#onChanged(hr.telleza.android.store.SecureVault)
	 */
	@Override
	public final void onChanged(SecureVault state) {
		// Only changes from the current vault are persisted, and only the volatile log is written.
		// The full snapshot is written by saveTokenSnapshot().
		if(session == state) {
			this.saveToken(false);
		}
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#clearSession()
	 */
	@Override
	public final void clearSession() {
		// Order matters: the vault is wiped and detached, the cached channel is dropped so the
		// next getRemoteService builds a new one, then both token files and the registration keys
		// are removed. Without those keys, the next onCreate calls clearSession again. Each step
		// swallows its own exceptions, and the outer catch swallows the rest.
		try {
			this.setSettingsAndReload(null, true);
			this.remoteService = null;

			try {
				this.deleteFile("mTokenVolatile");
			} catch (Exception ex) {
			}

			try {
				this.deleteFile("mTokenFixed");
			} catch (Exception ex) {
			}

			final SharedPreferences.Editor out = hr.telleza.android.utils.AppPreferences.get(this).edit();
			out.remove("Custom.TokenAppId");
			out.remove("hr.telleza.android.TOKEN_ACTIVATED");
			out.remove("hr.telleza.android.TOKEN_LOCKED");
			out.commit();
		}
		catch(Exception e) {
		}
	}
	
	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#getRemoteService()
	 */
	@Override
	public final RemotingChannel getRemoteService() {
		if(this.remoteService == null) {
			// A new RemoteSession replaces the one made in onCreate. It wraps the current session
			// field, which is still null if getSettings has not run.
			remoteSession = new RemoteSession(this.session);
			// The stored server key is two parts joined by '-'. Parts [0] and [1] go to the
			// transport, so a value without '-' throws ArrayIndexOutOfBoundsException at [1].
			final String[] serverKey = hr.telleza.android.utils.AppPreferences.get(this).getString("Custom.ServerKey", "90c97762a45e4a61d37c328f7856a7d6bf968601d5f511c4a5a214ec7f61dacc073e2b04c05c2756901f19c83efeb8ba86652e5f0ad13df99d2886726b37813c9122f83b050eb75eecae5fdd8d7e10cfd098e54145479ba28a49cb5cff65626fd79966e368f459adb914d500179fba325efd09c840894aee96d8bc71ed51692b-010001").split("-");
			// appId is null until a token app id has been stored.
			final String appId = hr.telleza.android.utils.AppPreferences.get(this).getString("Custom.TokenAppId", null);
			HttpTransport transport = new SecureHttpClient(hr.telleza.android.utils.AppPreferences.get(this).getString("Custom.ServerUrl", "http://www.bank.example/mbank/mz/PS"), "22", appId, serverKey[0], serverKey[1]);
			// The suffix is null when the version could not be read.
			transport.setUserAgentSuffix(buildAppVersion());
			RemotingChannel service = new HttpChannel(transport);
			// These four interceptors go onto the inner HttpChannel in this order. The error
			// message interceptor is added to the ChallengeRetryRemoting wrapper instead.
			service.addInterceptor(createServiceCommands());
			service.addInterceptor(new TimeSyncInterceptor());
			service.addInterceptor(new SessionInterceptor(this, remoteSession));
			service.addInterceptor(new StatsInterceptor());
			
			service = new ChallengeRetryRemoting(service);
			service.addInterceptor(createSecondaryCommands());
			
			if(this.remoteService != null) {
				try {
					(new Handler(Looper.getMainLooper())).post(new TokenRefreshRunnable(this));
					if(System.currentTimeMillis() == 0) throw new Throwable();
				} catch(Throwable t) {
					;
				}
			}
			
			// Cached until clearSession or onInactive sets the field back to null.
			this.remoteService = service;
		}
		return this.remoteService;
	}

	/**
	 * Creates list of main interceptors.
	 * 
	 * @return List of interceptors.
	 */
	protected Interceptor createServiceCommands() {
		// Names the remote methods in the "mzabaPS" / "system" category. Subclasses can override
		// this to change the list.
		return new CategoryInterceptor("mzabaPS", "system", new String[]{ 
				"activateToken", 
				"check1", 
				"check1a", 
				"check2", 
				"getChallenge", 
				"initializeToken", 
				"preparePinChange", 
				"prepareUpgrade", 
				"prepareUpgradeBB",
				"getTime",
				"getTokenData"});
	}

	/**
	 * Creates list of secondary interceptors. 
	 * 
	 * @return List of interceptors.
	 */
	protected Interceptor createSecondaryCommands() {
		// Subclasses can override this to supply a different interceptor for the outer wrapper.
		return new ErrorMessageInterceptor(this, null);
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#getUserName()
	 */
	@Override
	public String getUserName() {
		// Returns the same fixed string on every call.
		return "2.1.7";
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#saveTokenSnapshot()
	 */
	@Override
	public final void saveTokenSnapshot() {
		this.saveToken(true);
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#saveTokenLog()
	 */
	@Override
	public final void saveTokenLog() {
		this.saveToken(false);
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#getSkippedUpdate()
	 */
	@Override
	public final String getSkippedUpdate() {
		// May be null.
		return hr.telleza.android.utils.AppPreferences.get(this).getString("hr.telleza.android.SKIP_UPDATE", null);
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#getLanguage()
	 */
	@Override
	public final String getLanguage() {
		// Falls back to "hr" when no language is stored.
		return hr.telleza.android.utils.AppPreferences.get(this).getString("Custom.Language", "hr");
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#getTelephonyId()
	 */
	@Override
	public final String getTelephonyId() {
		// Uses the device id, then the subscriber id, then an empty string, so the result is never
		// null.
		final TelephonyManager tmanager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE); 
		return tmanager.getDeviceId() != null ? tmanager.getDeviceId() : (tmanager.getSubscriberId() != null ? tmanager.getSubscriberId() : "");
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#getPreferences()
	 */
	@Override
	public final SharedPreferences getPreferences() {
		return hr.telleza.android.utils.AppPreferences.get(this);
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#resetSessionTimer()
	 */
	@Override
	public final void resetSessionTimer() {
		// Needs onCreate to have run; inactivityTimer is null before that.
		this.inactivityTimer.resetTimer();
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#expireSession()
	 */
	@Override
	public final void expireSession() {
		this.inactivityTimer.expireNow();
	}

	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The previous handler must be saved before it is replaced, because CrashHandler passes
		// every non-fatal exception on to it.
		this.previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler(); 
		this.crashHandler = new CrashHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
		
		ServerClock.init(System.currentTimeMillis(), 0l, 0l, TimeZone.getDefault());
		
		// Must run before the checks below, which read the migrated store.
		this.migratePreferences();
		
		// The session is cleared unless all three hold: a token app id is stored, the token is not
		// locked, and it is activated.
		if(!(hr.telleza.android.utils.AppPreferences.get(this).contains("Custom.TokenAppId")
				&& !hr.telleza.android.utils.AppPreferences.get(this).getBoolean("hr.telleza.android.TOKEN_LOCKED", false)
				&& hr.telleza.android.utils.AppPreferences.get(this).getBoolean("hr.telleza.android.TOKEN_ACTIVATED", false))) {
			this.clearSession();
		}
		// session is null here, either after clearSession or because the vault has not been loaded
		// yet; getSettings gives the remote session its store later.
		this.remoteSession = new RemoteSession(this.session);
		// When the timer runs out it calls back onInactive on this object.
		this.inactivityTimer = new InactivityTimer(this, ".EVENT_ON_TIMEOUT", this);
	}

	/* (non-Javadoc)
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Wipes and detaches the vault; the token files stay on disk.
		this.setSettingsAndReload(null, true);
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#getUserAgent()
	 */
	@Override
	public final String getUserAgent() {
		// Built on the first call and reused afterwards, in the form
		// "Android/<manufacturer>/<model>/<device>/<brand>/Android <sdk>/Release <release>/".
		// MANUFACTURER is read by reflection; if the field is missing, "-/" takes its place.
		if(this.userAgentCache != null) {
			return this.userAgentCache;
		} else {
			StringBuilder buffer = new StringBuilder("Android/");
			try {
				Field device = Build.class.getField("MANUFACTURER");
				if(device != null) {
					buffer.append(device.get(null));
					buffer.append('/');
				}
			} catch(Exception ex) {
				buffer.append("-/");
			}
			try {
				buffer.append(Build.MODEL);
				buffer.append('/');
			} catch(Exception ex) {

			}
			try {
				buffer.append(Build.DEVICE);
				buffer.append('/');
			} catch(Exception ex) {

			}
			try {
				buffer.append(Build.BRAND);
				buffer.append('/');
			} catch(Exception ex) {

			}
			try {
				buffer.append("Android ");
				buffer.append(Build.VERSION.SDK);
				buffer.append('/');
			} catch(Exception ex) {

			}
			try {
				buffer.append("Release ");
				buffer.append(Build.VERSION.RELEASE);
				buffer.append('/');
			} catch(Exception ex) {

			}
			userAgentCache = buffer.toString();
			return userAgentCache;
		}
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#showLoading()
	 */
	@Override
	public final void showLoading() {
		// Marks activity while loading; hideLoading then restarts the timer.
		this.inactivityTimer.markActivity();
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.TokenApplication#hideLoading()
	 */
	@Override
	public final void hideLoading() {
		this.inactivityTimer.resetTimer();
	}

	/* (non-Javadoc)
	 * @see hr.telleza.android.lock.TimerCallback#onInactive()
	 */
	@Override
	public final void onInactive() {
		// Drops and wipes the vault and the cached channel. The token files are kept, so the next
		// getSettings loads the vault again from storage.
		this.setSettingsAndReload(null, true);
		this.remoteService = null;
	}
}
