package hr.telleza.android.remoting;

/**
 * Class classifying the response status codes known to the client application.
 *
 */
public final class StatusCodes {

    /**
     * Check if the status code specifies successful execution of the tasks.
     * 
     * @param statusCode
     *            The code to be verified as having succeeded.
     * @return <code>true</code> if successful, otherwise <code>false</code>.
     */
    public static final boolean isSuccess(int statusCode) {
        // 113 is a second code that counts as success. Callers treat it exactly like 0.
        return (statusCode == 0 || statusCode == 113);
    }

    /**
     * Checks if the status code is such that the error in question can be
     * handled by retrying.
     * 
     * @param statusCode
     *            The code to be verified as being retryable.
     * @return <code>true</code> if the status code can be retried, otherwise
     *         <code>false</code>.
     */
    public static final boolean isRetryable(int statusCode) {
        // Only these four server codes can be retried; the transport codes (999, 1000 and up)
        // cannot.
        return (statusCode == 32
                || statusCode == 5
                || statusCode == 39
                || statusCode == 7);
    }

}
