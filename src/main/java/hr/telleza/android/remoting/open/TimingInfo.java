/*
 * Holds server timing decoded from a response body array; SessionInterceptor and
 * TimeSyncInterceptor read it to align local time with the server.
 */
package hr.telleza.android.remoting.open;

public final class TimingInfo {

    private String serverName;
    private Long serverTime;
    private Long timeOffset;
    private Long roundTrip;

    public final Long getServerTime() {
        return serverTime;
    }

    public final Long getRoundTrip() {
        return roundTrip;
    }

    public final Long getTimeOffset() {
        return timeOffset;
    }

    public final Object[] toArray() {
        return new Object[]{this.serverName, this.serverTime, this.timeOffset, this.roundTrip};
    }

    public final String toString() {
        return super.toString();
    }

    /**
     * Only the name and server time are required. For example, a two-element array such as [name,
     * 1000L] leaves timeOffset and roundTrip null.
     */
    TimingInfo(Object[] body) {
        this.serverName = (String) body[0];
        this.serverTime = (Long) body[1];

        if (body.length >= 3)
            this.timeOffset = (Long) body[2];

        if (body.length >= 4)
            this.roundTrip = (Long) body[3];
    }
}
