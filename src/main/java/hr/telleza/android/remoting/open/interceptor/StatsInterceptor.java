/*
 * Times each request–response pair and counts successes, handing one shared RequestStats object to
 * every request. handleRequest records the start time and fills label, retryCount and the time
 * since the first success. handleResponse turns the start time into the elapsed time.
 */
package hr.telleza.android.remoting.open.interceptor;

import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.open.RequestStats;

public final class StatsInterceptor implements Interceptor {
    private RequestStats stats;
    private int successCount;
    private long startTime;
    private long firstSuccessTime;
    private String lastToken;

    public StatsInterceptor() {
        // -1 means no success yet, which sends a null firstSuccessDelay.
        this.firstSuccessTime = -1L;
        this.successCount = 0;
        this.stats = new RequestStats();
    }

    @Override
    public final OpenResponse handleResponse(OpenResponse response) {
        // startTime holds the start millis after handleRequest and the duration after this line,
        // so calls must alternate request then response. Example: a request at 5000 and a response
        // at 5300 give 300.
        startTime = System.currentTimeMillis() - startTime;
        if (StatusCodes.isSuccess(response.getCode())) {
            successCount++;
            if (firstSuccessTime == -1L)
                firstSuccessTime = System.currentTimeMillis();

        }
        lastToken = response.getToken();
        // handleRequest does not reset elapsed, so this value is still in the shared stats object
        // the next request carries.
        stats.setElapsed(new Long(startTime));

        return response;
    }

    @Override
    public final OpenRequest handleRequest(OpenRequest request) {
        startTime = System.currentTimeMillis();
        stats.setLabel(lastToken);
        stats.setRetryCount(new Integer(successCount));
        if (firstSuccessTime == -1L)
            stats.setFirstSuccessDelay(null);
        else
            stats.setFirstSuccessDelay(new Long(System.currentTimeMillis() - firstSuccessTime));

        request.setStats(stats);

        return request;
    }
}
