package hr.telleza.android.remoting.open;

import android.util.Log;

import hr.telleza.android.store.SecureVault;
import hr.telleza.android.store.TimeListener;
import hr.telleza.android.utils.SecureChars;

/**
 * Wraps a vault; every call tolerates a null store or key by returning null or -1.
 */
public final class RemoteSession {

    private SecureVault store;
    private String key;

    public RemoteSession(SecureVault secureVault) {
        store = null;
        key = null;

        store = secureVault;
    }

    /**
     * Failures are logged and turned into null, so callers cannot tell an error from a missing
     * key.
     */
    public final SecureChars load() {
        try {
            return key != null && store != null ? store.respondChallenge(key) : null;
        } catch (Exception exception) {
            Log.e("REMOTING", exception.getMessage(), exception);
            return null;
        }
    }

    /**
     * Only stores implementing TimeListener receive the value; others ignore it.
     */
    public final void setTimeToLive(long ttl) {
        if (store instanceof TimeListener)
            ((TimeListener) store).onTimeChanged(ttl);
    }

    public final void setStore(SecureVault secureVault) {
        store = secureVault;
    }

    public final void setKey(String s) {
        key = s;
    }

    /**
     * Returns -1 when no store is set.
     */
    public final int getErrorCode() {
        return store != null ? store.getSlotCount() : -1;
    }

    public final SecureChars loadFor(String s) {
        try {
            return s != null && store != null ? store.respondMac(s) : null;
        } catch (Exception exception) {
            Log.e("REMOTING", exception.getMessage(), exception);
            return null;
        }
    }
}
