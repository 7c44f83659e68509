package hr.telleza.android.remoting.secure;

import hr.telleza.android.utils.SecureBytes;

/**
 * 
 * Class for wrapping the security headers of the outgoing buffer.
 *
 */
public final class MessageHeader {

    /**
     * Defines the currently opened session identifier, or
     * <code>null</code> if no session is opened yet.
     */
    String sessionId;

    /**
     * Information of the user, consisting of the user's identifier and the
     * session key, to be encrypted with server's public key.
     * <p>
     * The property is <code>null</code> if a session is opened.
     */
    AuthInfo auth;

    /**
     * The encrypted key used in current session. The input to the encryption
     * is compound of the user ID and session key, in that order. Encryption is
     * using server's public key, that, in turn, must be known prior to
     * commencing communications.
     */
    SecureBytes encryptedKey;

    /**
     * Contains timing information of the request.
     */
    RequestContext context;

    /**
     * Client ID.
     */
    String clientId;

    /**
     * @see Object#toString()
     */
    @Override
    public final String toString() {
        return super.toString();
    }
}
