package hr.telleza.android.remoting.secure;

import hr.telleza.android.parcel.DerCodec;
import hr.telleza.android.utils.SecureBytes;

/**
 * 
 * Class encapsulating the call return.
 *
 */
public final class ProtocolResponse {

    /**
     * Version of the security mechanism specification used by the server to
     * encrypt the data.
     */
    String version;

    /**
     * Call return status including the code, message and optionally
     * error detail.
     */
    ResponseStatus status;

    /**
     * Result of the operation.
     */
    SecureBytes body;

    public ProtocolResponse() {
    }

    /**
     * The layout must be version, status, body. A shorter array or the wrong types throw here.
     */
    public ProtocolResponse(byte[] received) {
        Object[] array = DerCodec.decode(received);
        this.version = (String) array[0];
        if (array[1] != null) {
            this.status = new ResponseStatus((Object[]) array[1]);
        }
        if (array[2] != null) {
            // The DER codec must yield SecureBytes for the body, or a ClassCastException is
            // thrown.
            this.body = (SecureBytes) array[2];
        }
    }

    /**
     * @see Object#toString()
     */
    @Override
    public final String toString() {
        return super.toString();
    }

}
