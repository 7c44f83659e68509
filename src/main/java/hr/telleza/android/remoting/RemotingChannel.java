package hr.telleza.android.remoting;

import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.open.interceptor.Interceptor;

/**
 * Interface specifying the transfer protocol for a message-based communications
 * channel.
 * 
 */
public interface RemotingChannel {

    /**
     * Processes a single request and returns the appropriate response provided
     * by the remote end point.
     * <p>
     * This method should NOT throw any exceptions but instead return a failed
     * {@link OpenResponse} object containing appropriate status code and message
     * for the failure.
     * 
     * @param request
     *            Request to be executed.
     * @return Response from the server.
     */
    OpenResponse execute(OpenRequest request);

    /**
     * Closes the communications channel and deallocates any system resources
     * associated with the communications facility.
     */
    void close();

    /**
     * Appends an interceptor to the chained pipeline.
     * 
     * @param i
     *            Interceptor to be added.
     */
    void addInterceptor(Interceptor i);

}
