package hr.telleza.android.remoting.secure;

import hr.telleza.android.utils.SecureBytes;

/**
 * 
 * Class encapsulating the request part of the protocol.
 *
 */
public final class ProtocolMessage {

    /**
     * Version of the security mechanism's specification used to create buffer
     * contained within this structure.
     */
    String version;

    /**
     * Message type, one of the {@link SecureHttpClient} mode constants.
     */
    Integer type;

    /**
     * The header containing information on the caller and basic security
     * elements.
     */
    MessageHeader header;

    /**
     * Actual body of the message, encrypted with the session key.
     */
    SecureBytes body;

    /**
     * @see Object#toString()
     */
    @Override
    public final String toString() {
        return super.toString();
    }
}
