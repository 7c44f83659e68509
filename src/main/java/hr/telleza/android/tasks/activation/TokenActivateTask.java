package hr.telleza.android.tasks.activation;

import android.content.Intent;

import hr.telleza.android.SessionManager;
import hr.telleza.android.tasks.Task;

final class TokenActivateTask extends Task {
    SessionManager connection;
    
    TokenActivateTask(SessionManager connection) {
        this.connection = connection;
    }
    
    @Override
    public final void execute(Intent intent) {
        try {
            connection.getPreferences().edit().putBoolean("hr.telleza.android.TOKEN_ACTIVATED", true).commit();
            connection.getRemoteService().close();
            setStatusCode(0);
        } catch (Exception e) {
        }
    }
}
