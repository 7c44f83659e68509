package hr.telleza.android.remoting.open;

import android.util.Log;

import hr.telleza.android.store.SecureVault;
import hr.telleza.android.store.TimeListener;
import hr.telleza.android.utils.SecureChars;

/**
 * Wraps a vault; every call tolerates a null store or challenge by returning null or -1.
 */
public final class RemoteSession {

    private SecureVault store;
    private String challenge;

    public RemoteSession(SecureVault secureVault) {
        store = secureVault;
    }

    /**
     * Failures are logged and turned into null, so callers cannot tell an error from a missing
     * challenge.
     */
    public final SecureChars respondChallenge() {
        try {
            return challenge != null && store != null ? store.respondChallenge(challenge) : null;
        } catch (Exception exception) {
            Log.e("REMOTING", exception.getMessage(), exception);
            return null;
        }
    }

    /**
     * Only stores implementing TimeListener receive the value; others ignore it.
     */
    public final void setTimeOffset(long timeOffset) {
        if (store instanceof TimeListener)
            ((TimeListener) store).onTimeChanged(timeOffset);
    }

    public final void setStore(SecureVault secureVault) {
        store = secureVault;
    }

    public final void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    /**
     * Returns -1 when no store is set.
     */
    public final int getSlotCount() {
        return store != null ? store.getSlotCount() : -1;
    }

    public final SecureChars respondMac(String challenge) {
        try {
            return challenge != null && store != null ? store.respondMac(challenge) : null;
        } catch (Exception exception) {
            Log.e("REMOTING", exception.getMessage(), exception);
            return null;
        }
    }
}
