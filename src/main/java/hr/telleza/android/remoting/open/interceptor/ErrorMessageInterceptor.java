/*
 * Rewrites the message of unsuccessful responses, optionally into localized text, and can append
 * an app-specific hint. The app name used for the hint is remembered from the most recent
 * handleRequest, so that call must come before the matching handleResponse. Responses whose code
 * counts as success pass unchanged.
 */
package hr.telleza.android.remoting.open.interceptor;

import hr.telleza.android.R;
import hr.telleza.android.SessionManager;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.utils.StringUtils;

public final class ErrorMessageInterceptor implements Interceptor {

    protected ErrorHint hints[];
    protected String appName;
    protected SessionManager context;

    public ErrorMessageInterceptor(SessionManager localizer, ErrorHint hints[]) {
        super();
        this.hints = hints;
        appName = null;
        context = localizer;
    }

    private String resolveString(int resource) {
        return context.getString(resource);
    }

    @Override
    public final OpenResponse handleResponse(OpenResponse response) {
        int statusCode = response.getCode();
        if (!StatusCodes.isSuccess(statusCode)) {

            String message = response.getMessage();

            // force stays true only for codes that match no case below; for those the server
            // message is kept and no hint is added.
            boolean force = true;

            // these codes keep the server's message and only fall back to a generic one when it is empty
            if (statusCode != 32 && statusCode != 5 && statusCode != 39 && statusCode != 7 && statusCode != 33) {
                // Example: code 1002 replaces the message with R.string.j and then appends a hint;
                // codes 30, 99 and 153 keep the server text but still get a hint.
                switch (statusCode) {
                    case 30:
                    case 99:
                    case 153: {
                        force = false;
                        break;
                    }
                    case 500:
                    case 1000: {
                        message = resolveString(R.string.k);
                        force = false;
                        break;
                    }
                    case 1002: {
                        message = resolveString(R.string.j);
                        force = false;
                        break;
                    }
                    case 1003: {
                        message = resolveString(R.string.n);
                        force = false;
                        break;
                    }
                    case 1004: {
                        message = resolveString(R.string.q);
                        force = false;
                        break;
                    }
                    case 1005: {
                        message = resolveString(R.string.i);
                        force = false;
                        break;
                    }
                    case 1006: {
                        message = resolveString(R.string.r);
                        force = false;
                        break;
                    }
                    case 2000: {
                        message = resolveString(R.string.m);
                        force = false;
                        break;
                    }
                    case 2001: {
                        message = resolveString(R.string.o);
                        force = false;
                        break;
                    }
                    case 2002: {
                        message = resolveString(R.string.l);
                        force = false;
                        break;
                    }
                    default:
                        break;
                }

                if (!force) {

                    for (int i = 0; i < ArrayUtils.length(hints); i++) {

                        ErrorHint hint = hints[i];
                        // The first hint whose appName equals the remembered app name wins because
                        // of the break; a hint with a null appName would throw here.
                        if (hint.appName.equals(this.appName)) {
                            message += "\n" + hint.getText();
                            break;
                        }
                    }
                }
            } else if (StringUtils.trimToNull(message, true) == null) {
                // These five codes never receive a hint, unlike the mapped codes above.
                message = resolveString(R.string.s);
            }

            response.setMessage(message);
        }

        return response;
    }

    @Override
    public final OpenRequest handleRequest(OpenRequest request) {
        // Stored so handleResponse can pick the hint for the app of the most recent request.
        appName = request.getAppName();
        return request;
    }
}
