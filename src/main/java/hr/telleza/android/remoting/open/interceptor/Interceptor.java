/*
 * Lets a component adjust each outgoing OpenRequest and each incoming OpenResponse, returning the
 * object to pass on.
 */
package hr.telleza.android.remoting.open.interceptor;

import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;

public interface Interceptor {

    OpenResponse handleResponse(OpenResponse response);

    OpenRequest handleRequest(OpenRequest request);
}
