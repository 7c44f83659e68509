package hr.telleza.android.remoting.secure;

import hr.telleza.android.utils.SecureBytes;

/**
 * Class wrapping the login information.
 *
 */
public final class AuthInfo {

    String userId;

    /**
     * The same object as the session key, not a copy.
     */
    SecureBytes sessionKey;

    /**
     * @see Object#toString()
     */
    @Override
    public final String toString() {
        return super.toString();
    }

}
