/*
 * Holds the timestamp, key version and key that OpenRequest.build flattens through toArray into
 * its encoded request, in the order timestamp, keyVersion, key.
 */
package hr.telleza.android.remoting.open;

import hr.telleza.android.utils.SecureChars;

public final class MacHeader {
    private String timestamp;
    private Integer keyVersion;
    /**
     * setKey keeps the caller's reference, and OpenRequest.close wipes this same object through
     * getKey.
     */
    private SecureChars key;

    public final void setKey(SecureChars key) {
        this.key = key;
    }

    public final Object[] toArray() {
        return new Object[]{timestamp, keyVersion, key};
    }

    public final void setKeyVersion(Integer keyVersion) {
        this.keyVersion = keyVersion;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final SecureChars getKey() {
        return key;
    }

    public final String toString() {
        return super.toString();
    }
}
