/*
 * Carries session state from one response to the next request. A response's token, notice and
 * server time are stored in this interceptor and in RemoteSession; the following request then gets
 * that token, a challenge response as its stream, the user and device ids, and headers. For app
 * names starting with "mac_" it also builds a MacHeader from the server clock time, the slot count
 * and the request parameters. Retryable status codes clear the session in SessionManager.
 */
package hr.telleza.android.remoting.open.interceptor;

import hr.telleza.android.SessionManager;
import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.MacHeader;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.open.RemoteSession;
import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.utils.MacSigner;
import hr.telleza.android.utils.SecureChars;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class SessionInterceptor implements Interceptor {

    private SessionManager context;
    private RemoteSession session;

    private String token = null;

    public SessionInterceptor(SessionManager sessionManager, RemoteSession remoteSession) {
        super();
        context = sessionManager;
        session = remoteSession;
    }

    @Override
    public final OpenResponse handleResponse(OpenResponse response) {
        // Clearing affects only SessionManager; the token below is still taken from this response.
        if (StatusCodes.isRetryable(response.getCode())) {
            context.clearSession();
        }

        token = response.getToken();
        String notice = response.getNotice();
        if (notice != null) {
            try {
                // The stored notice becomes the challenge that respondChallenge answers on the
                // next request.
                session.setChallenge(notice);
            } catch (Exception _ex) {
            }
        }

        if (response.getTiming() != null) {
            // Offset in milliseconds: a server time of 10000 against a local time of 9000 gives
            // 1000, which reaches the vault only if it is a TimeListener.
            long t = response.getTiming().getServerTime() - (System.currentTimeMillis());
            session.setTimeOffset(t);
        }

        return response;
    }

    @Override
    public final OpenRequest handleRequest(OpenRequest request) {
        request.setDeviceId(context.getPreferences().getString("Custom.TokenAppId", null));
        request.setSessionToken(token);
        // respondChallenge gives null when there is no challenge, and setStream wipes the earlier
        // stream first.
        request.setStream(session.respondChallenge());
        request.setUserId(context.getUserName());

        // Lower-casing means "MAC_x" qualifies as well.
        if (session != null && request.getAppName().toLowerCase().startsWith("mac_")) {
            Date date = ServerClock.getInstance().getServerDate();
            TimeZone timezone = ServerClock.getInstance().getTimeZone();
            // The trailing space separates date from time. For example, 9:05:03 is rendered
            // "9:5:3", giving the date text followed by " 9:5:3".
            String timestamp = DateUtils.formatDate(date, timezone) + " ";
            // time of day as H:m:s, without zero padding
            String time = null;
            if (date != null) {
                Calendar calendar = Calendar.getInstance(timezone);
                calendar.setTime(date);
                time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":"
                        + calendar.get(Calendar.SECOND);
            }
            timestamp = timestamp + time;
            int slotCount = session.getSlotCount();

            // The digits derive from slot count, timestamp and parameters; the vault's answer to
            // them becomes the MAC key.
            String mac = MacSigner.hashToDigits(slotCount, timestamp, request.getParameters());
            SecureChars key = session.respondMac(mac);

            MacHeader macHeader = new MacHeader();
            macHeader.setTimestamp(timestamp);
            macHeader.setKey(key);
            macHeader.setKeyVersion(Integer.valueOf(session.getSlotCount()));
            request.setMacHeader(macHeader);
        }

        // Sent as newline-separated key=value lines.
        request.setHeaders("language=" + context.getLanguage() + "\nplatform=" + context.getUserAgent());

        return request;
    }
}
