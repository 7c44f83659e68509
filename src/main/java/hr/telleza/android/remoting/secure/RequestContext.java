package hr.telleza.android.remoting.secure;

/**
 * Data object holding the information about the context of this request.
 *
 */
public final class RequestContext {

    /**
     * Identifier of the request context.
     */
    private String id;

    /**
     * Number of milliseconds spent decrypting the previous response.
     */
    private Long previousElapsed;

    /**
     * Number of milliseconds spent encrypting data for this request.
     */
    private Long elapsed;

    public final void setPreviousElapsed(Long previousElapsed) {
        this.previousElapsed = previousElapsed;
    }

    /**
     * Returns the representation of this object as an array of components. This
     * array is then consumable by the DerCodec.
     * 
     * @return DER-encodable array object.
     */
    public final Object[] toArray() {
        // The field order id, previousElapsed, elapsed is the wire order; the id is never set here,
        // so it stays null.
        return new Object[] { this.id, this.previousElapsed, this.elapsed };
    }

    public final void setElapsed(Long elapsed) {
        this.elapsed = elapsed;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public final String toString() {
        return super.toString();
    }
}
