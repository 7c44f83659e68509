/*
 * Collects the fields of an open request, which interceptors fill through the setters, and build
 * encodes them with DerCodec as a three-element structure: protocol version, an eleven-field body
 * array and the caller's parameters. Nested MacHeader and RequestStats objects are flattened by
 * their own toArray. close calls wipe on the stream and on the MAC key, so build has to run first
 * because it reads those same objects.
 */
package hr.telleza.android.remoting.open;

import hr.telleza.android.parcel.DerCodec;
import hr.telleza.android.utils.SecureBytes;
import hr.telleza.android.utils.SecureChars;

import java.io.UnsupportedEncodingException;

public final class OpenRequest {

    private String protocolVersion;
    Boolean forceRefresh;
    String sessionToken;
    String headers;
    String userId;
    String deviceId;
    String deviceName;
    String appName;
    String extraInfo;
    SecureChars stream;
    MacHeader mac;
    RequestStats stats;

    Object[] parameters;

    public OpenRequest() {
        // Fixed protocol version sent as the first element; OpenResponse defaults to the same
        // "005".
        protocolVersion = "005";
    }

    /**
     * The body order from userId to headers is the wire layout the receiver reads by position. A
     * null stats or mac becomes a null slot rather than being dropped, so later positions stay
     * fixed.
     */
    public final SecureBytes build() throws UnsupportedEncodingException {

        return new SecureBytes(DerCodec.encode(
                new Object[]{protocolVersion,
                new Object[]{userId, deviceId, deviceName, appName,
                        stream, stats == null ? null : stats.toArray(),
                        mac == null ? null : mac.toArray(),
                        extraInfo, forceRefresh, sessionToken, headers}, parameters}));
    }

    public final void setMacHeader(MacHeader macHeader) {
        mac = macHeader;
    }

    public final void setStats(RequestStats stats) {
        this.stats = stats;
    }

    public final void setStream(SecureChars stream) {
        // Wipes the previously held stream before replacing it, since SessionInterceptor sets a
        // new challenge response on every request.
        if (this.stream != null) this.stream.wipe();
        this.stream = stream;
    }

    public final void setForceRefresh(Boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public final void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final Boolean getForceRefresh() {
        return forceRefresh;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final Object[] getParameters() {
        return parameters;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Only the two secret holders are wiped; other fields stay as they are. Both are references
     * shared with their creators, so those creators observe the wipe too.
     */
    public final void close() {
        if (stream != null) this.stream.wipe();
        if (mac != null && mac.getKey() != null) mac.getKey().wipe();
    }

    public final void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public final void setHeaders(String headers) {
        this.headers = headers;
    }

    public final String toString() {
        return super.toString();
    }
}
