package hr.telleza.android.remoting.secure;

import hr.telleza.android.utils.SecureBytes;

/**
 * Session state object, holding the ID of the currently opened session and
 * the session key used to encrypt requests and decrypt responses.
 *
 */
public final class SessionState {

    /**
     * The ID of the currently opened session, if any.
     */
    String sessionId;

    /**
     * Secret session key shared between client and server in order to
     * perform the communications.
     */
    SecureBytes key;

    /**
     * Sets the internal key and clears the previous one if already existing
     * in order to ensure there is no accidental leakage into memory.
     * 
     * @param key
     *            New key or <code>null</code>.
     */
    public final void setKey(SecureBytes key) {
        // The old key is wiped even when it is the same object as the new one, which would leave
        // the new key cleared.
        if (this.key != null) {
            this.key.clear();
        }
        // Null is allowed and means no key; the failure path in the client uses it.
        this.key = key;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public final String toString() {
        return super.toString();
    }
}
