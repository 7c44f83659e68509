package hr.telleza.android.remoting;

import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.utils.SecureBytes;

/**
 * 
 * Implementation of the delivery channel wrapping the client communications
 * using HTTP protocol.
 *
 */
public final class HttpChannel extends ChainedChannel {

    private HttpTransport http;

    /**
     * Default constructor taking only the HTTP transport to be used for
     * communications.
     * 
     * @param http
     *            Communications object.
     */
    public HttpChannel(HttpTransport http) {
        super();
        this.http = http;
    }

    /**
     * Closes any opened streams to the HTTP server.
     * 
     * @see RemotingChannel#close()
     */
    @Override
    public final synchronized void close() {
        this.http.closeStreams();
    }

    /**
     * 
     * @see ChainedChannel#process(OpenRequest)
     */
    @Override
    protected final synchronized OpenResponse process(OpenRequest request) {

        OpenResponse response = null;
        byte[] returned = null;

        try {

            SecureBytes serialized = request.build();
            // The request is closed right after building, before sending, so it cannot be sent
            // again.
            request.close();

            returned = this.http.send(serialized);
            // Not reached if send throws; the serialized bytes are then left uncleared.
            serialized.clear();

            response = new OpenResponse(returned);

        } catch (Throwable t) {
            // Bytes did arrive, but parsing them failed, so a default response is built and the
            // transport status is not used.
            if (returned != null) {
                response = new OpenResponse();
            } else {
                // Nothing arrived, so the transport code and message describe the failure.
                response = new OpenResponse(this.http.getResponseCode(),
                        this.http.getResponseMessage());
            }
        }

        return response;

    }
}
