package hr.telleza.android.login;

import android.content.Intent;

import hr.telleza.android.SessionManager;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.utils.StringUtils;

/**
 * Class personifying the getSifreNamjene remoting task for fetching list of
 * possible purposes for password.
 * 
 */
public final class PasswordPurposeTask extends RemotingTask {

    /**
     * Shared by every instance; null means nothing cached, either never fetched or cleared after a
     * failed parse.
     */
    private static String[][] passwordPurposes = null;

    /**
     * Returns the last inquired password purposes.
     * 
     * @return Array of purposes where each item is a pair of strings. If the
     *         purposes have not been fetched successfully, returns the empty
     *         array.
     */
    public static String[][] getCachedPasswordPurposes() {
        String[][] result;
        if (passwordPurposes == null) {
            // A fresh empty array is returned, so callers never see null; a cached array is handed
            // out as is, not copied.
            result = new String[0][0];
        } else {
            result = passwordPurposes;
        }
        return result;
    }

    /**
     * Clears the cached password purposes.
     */
    public static void clearPasswordPurposes() {
        passwordPurposes = null;
    }

    /**
     * Constructor for PasswordPurposeTask.
     * 
     * @param manager
     *            Session to work in.
     */
    public PasswordPurposeTask(SessionManager manager) {
        super(manager, true, "getSifreNamjene", new Object[0]);
    }

    @Override
    public final void execute(Intent intent) {
        super.execute(intent);
        // Status 113 counts as success as well, so the payload is parsed in that case too.
        if (StatusCodes.isSuccess(getStatusCode())) {
            try {
                Object[] payload = response.getPayload();
                // Each payload item must be an Object[] with at least two String entries; anything
                // else throws and lands in the catch below.
                passwordPurposes = new String[payload.length][2];
                for (int i = 0; i < payload.length; i++) {
                    passwordPurposes[i][0] = (String) ((Object[]) payload[i])[0];
                    passwordPurposes[i][1] = (String) ((Object[]) payload[i])[1];
                }
            } catch (Exception e) {
                // Drops the partly filled array so the cache never holds a half-parsed list.
                passwordPurposes = null;
                // Marks a protocol failure, so the task reports an error even though the transport
                // succeeded.
                setStatusCode(1005);
                if (StringUtils.trimToNull(e.getMessage(), true) == null) {
                    setStatusMessage("Unknown getSifreNamjene protocol error");
                } else {
                    setStatusMessage(e.getMessage());
                }
            }
        }
    }
}
