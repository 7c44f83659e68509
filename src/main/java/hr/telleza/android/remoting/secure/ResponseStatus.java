package hr.telleza.android.remoting.secure;

/**
 * 
 * Class encapsulating the status return.
 *
 */
public final class ResponseStatus {

    /**
     * Status code; 0 indicates success.
     */
    Integer code;

    /**
     * Status string; carries the session ID in response to session
     * initialization.
     */
    String message;

    /**
     * Error detail, if provided.
     */
    String detail;

    public ResponseStatus() {
    }

    /**
     * Constructs a {@link ResponseStatus} object from the serialized data item.
     * 
     * @param object
     *            Status object received from server.
     */
    ResponseStatus(Object[] object) {
        // At least two elements are required; the code must decode as an Integer, or the cast
        // fails.
        this.code = (Integer) object[0];
        this.message = (String) object[1];
        // Only a third element, when present, is read as detail; anything beyond it is ignored.
        if (object.length >= 3) {
            // detail is optional
            this.detail = (String) object[2];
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
