/*
 * Sets an outgoing request's device name from its app name: if an alias matches the app name,
 * ignoring case, the alias's category is used; otherwise the default category is used. Responses
 * pass through unchanged.
 */
package hr.telleza.android.remoting.open.interceptor;

import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;

import java.util.HashMap;
import java.util.Iterator;

public final class CategoryInterceptor implements Interceptor {

    private HashMap categories = new HashMap();
    private String defaultCategory;

    public CategoryInterceptor(String defaultCategory, String category, String appNameAlias[]) {
        // A null alias list becomes empty, so no alias can match and every request gets the
        // default category.
        if (appNameAlias == null) appNameAlias = new String[]{};

        this.defaultCategory = defaultCategory;
        categories.put(category, appNameAlias);
    }

    @Override
    public final OpenResponse handleResponse(OpenResponse response) {
        return response;
    }

    @Override
    public final OpenRequest handleRequest(OpenRequest request) {
        // The constructor stores a single category. Null aliases are skipped, and a null app name
        // matches nothing because equalsIgnoreCase returns false for null.
        for (Iterator iter = categories.keySet().iterator(); iter.hasNext(); ) {
            String category = (String) iter.next();
            String aliases[] = (String[]) categories.get(category);

            for (int i = 0; i < aliases.length; i++) {
                String alias = aliases[i];

                if ((alias != null) && alias.equalsIgnoreCase(request.getAppName())) {
                    request.setDeviceName(category);
                    return request;
                }
            }
        }

        request.setDeviceName(defaultCategory);
        return request;
    }
}
