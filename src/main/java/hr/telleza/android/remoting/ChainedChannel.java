package hr.telleza.android.remoting;

import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.open.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows for expanding the channel with arbitrary number of dynamically added
 * {@link Interceptor}s for modifying the request prior to processing and
 * response after processing.
 *
 */
public abstract class ChainedChannel implements RemotingChannel {

    /**
     * Interceptors run in the order they were added, for both requests and responses.
     */
    private List interceptors = new ArrayList();

    /**
     * 
     * @see RemotingChannel#execute(OpenRequest)
     */
    @Override
    public final synchronized OpenResponse execute(OpenRequest request) {
        OpenResponse response;
        int i;
        // Each interceptor gets the request returned by the one before it, so an interceptor must
        // not return null unless the later steps accept it.
        for (i = 0; i < this.interceptors.size(); i++) {
            request = ((Interceptor) this.interceptors.get(i))
                    .handleRequest(request);
        }
        response = this.process(request);
        // Responses go through the same order as requests, not reversed.
        for (i = 0; i < this.interceptors.size(); i++) {
            response = ((Interceptor) this.interceptors.get(i))
                    .handleResponse(response);
        }
        return response;
    }

    /**
     * Appends an interceptor to the chained pipeline.
     * 
     * @param i
     *            Interceptor to be added.
     */
    @Override
    public final void addInterceptor(Interceptor i) {
        // Null interceptors are ignored silently.
        if (i != null) {
            this.interceptors.add(i);
        }
    }

    /**
     * Processes a single complete request and returns the appropriate response
     * provided by the remote end point.
     * 
     * @param request
     *            Request to be executed.
     * @return Response from the server.
     */
    protected abstract OpenResponse process(OpenRequest request);

}
