/*
 * Pairs an app name with localized text looked up through SessionManager.getString when getText
 * runs; ErrorMessageInterceptor appends this text to failure messages for the matching app.
 */
package hr.telleza.android.remoting.open.interceptor;

import hr.telleza.android.R;
import hr.telleza.android.SessionManager;

public final class ErrorHint {
    private SessionManager context;
    private int textResId;
    String appName;

    public ErrorHint(SessionManager sessionManager, String appName) {
        super();

        context = sessionManager;
        this.appName = appName;
        textResId = R.string.f;
    }

    public final String getText() {
        return context.getString(textResId);
    }
}
