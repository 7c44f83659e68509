package hr.telleza.android.remoting;

import java.util.Date;
import java.util.TimeZone;

/**
 * 
 * Class encapsulating current server time.
 *
 */
public final class ServerClock {

    /**
     * Stays null until init receives a positive server time; a later init replaces it.
     */
    private static ServerClock instance;

    // clock skew in milliseconds between here and the server
    private long clockSkew;

    // additional offset in milliseconds added to the server time
    private long serverOffset;

    private TimeZone timeZone;

    private ServerClock(long serverTime, long tillNextDay, TimeZone tz) {
        long localTime = System.currentTimeMillis();
        // calculate the signed difference in milliseconds between local and
        // server time
        this.clockSkew = serverTime - localTime;

        this.serverOffset = tillNextDay;
        this.timeZone = tz;
    }

    /**
     * Returns the current instance of {@link ServerClock} for the application.
     * 
     * @return <code>null</code> if
     *         {@link ServerClock#init(Long, Long, Long, TimeZone)} has not been
     *         invoked with a valid server time, otherwise the initialized
     *         instance.
     */
    public static ServerClock getInstance() {
        return instance;
    }

    /**
     * Initializes the {@link ServerClock} for the application.
     * 
     * @param serverTime
     *            Number of milliseconds since the epoch, GMT. If
     *            <code>null</code> or not strictly positive, the call is
     *            ignored.
     * @param tillNext
     *            Offset in milliseconds added to the server time. If not
     *            provided, assumes 0.
     * @param changeTime
     *            Not used.
     * @param tz
     *            Server time zone.
     */
    public static void init(Long serverTime, Long tillNext, Long changeTime, TimeZone tz) {
        long server;
        long day = 0;
        if (serverTime != null && serverTime > 0) {
            server = serverTime;
            if (tillNext != null) {
                day = tillNext;
            }
            if (changeTime != null) {
                // The value is read but not used.
                changeTime.longValue();
            }
            instance = new ServerClock(server, day, tz);
            return;
        }
    }

    public final TimeZone getTimeZone() {
        return this.timeZone;
    }

    /**
     * Retrieves the current (approximate) server time.
     * 
     * @return Date object initialized with the cached server now time.
     */
    public final Date getServerDate() {
        Date date;
        long localTime = System.currentTimeMillis();
        long gmtNow = this.clockSkew + localTime + this.serverOffset;
        // The local zone offset is subtracted. For example, local UTC+1 means one hour, 3600000
        // ms, is taken off the server-based time.
        long tzGmtNow = gmtNow - TimeZone.getDefault().getOffset(localTime);
        date = new Date(tzGmtNow);
        return date;
    }
}
