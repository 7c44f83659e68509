/*
 * Forces a refresh on every request until a response with timing data initialises ServerClock in
 * GMT from server time, round trip and offset. After that, only requests that already ask for it
 * keep forceRefresh.
 */
package hr.telleza.android.remoting.open.interceptor;

import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;

import java.util.TimeZone;

public final class TimeSyncInterceptor implements Interceptor {

    private boolean needsTimeSync = true;

    @Override
    public final OpenResponse handleResponse(OpenResponse response) {
        if (response.getTiming() != null) {
            ServerClock.init(response.getTiming().getServerTime(),
                    response.getTiming().getRoundTrip(),
                    response.getTiming().getTimeOffset(),
                    TimeZone.getTimeZone("GMT"));

            // The flag is cleared only when init actually produced an instance; otherwise
            // refreshes keep being forced.
            if (ServerClock.getInstance() != null) {
                needsTimeSync = false;
            }
        }

        return response;
    }

    @Override
    public final OpenRequest handleRequest(OpenRequest request) {
        if (needsTimeSync || Boolean.TRUE == request.getForceRefresh()) {
            request.setForceRefresh(new Boolean(true));
        }

        return request;
    }
}
