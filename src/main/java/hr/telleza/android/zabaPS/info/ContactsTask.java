/*
 * Runs the getContacts remote call with no arguments. On a successful status it stores the
 * response payload in a static cache shared by every instance, which getCachedContacts reads and
 * clearCache resets. If reading the payload throws, the cache is emptied and the task's status
 * becomes a protocol error.
 */
package hr.telleza.android.zabaPS.info;

import android.content.Intent;

import hr.telleza.android.SessionManager;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.utils.StringUtils;

public final class ContactsTask extends RemotingTask {

    private static Object[] cachedContacts = null;
    
    public ContactsTask(SessionManager manager) {
        super(manager, true, "getContacts", new Object[0]);
    }

    public static Object[] getCachedContacts() {
        // Returns an empty array rather than null when nothing is cached, so callers can iterate
        // without a check.
        return (cachedContacts != null) ? cachedContacts : new Object[0];
    }

    public static void clearCache() {
        cachedContacts = null;
    }

    @Override
    public final void execute(Intent resultIntent) {
        // Status and response are read only after the parent execute returns.
        super.execute(resultIntent);
        
        if(StatusCodes.isSuccess(getStatusCode())) {
            try {
                cachedContacts = response.getPayload();
            }catch(Exception ex) {
                cachedContacts = null;
                // protocol error status
                setStatusCode(1005);

                // Falls back to a fixed message when trimToNull gives null for the exception
                // message.
                String message = StringUtils.trimToNull(ex.getMessage(), true);

                if(message == null) {
                    setStatusMessage("Unknown getSifreNamjene protocol error");
                }
                else {
                    setStatusMessage(ex.getMessage());
                }
            }
        }
    }
}
