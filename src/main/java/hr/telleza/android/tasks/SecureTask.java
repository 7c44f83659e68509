package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.SessionManager;
import hr.telleza.android.store.SecureVault;
import hr.telleza.android.utils.SecureChars;

public final class SecureTask extends Task {
    private SecureChars session;
    private SecureVault protocol;
    private SessionManager connection;

    public SecureTask(SessionManager connection, SecureVault protocol, SecureChars session) {
        this.session = SecureChars.copyOf(session);
        this.protocol = protocol;
        this.connection = connection;
    }
    
    @Override
    public final void execute(Intent intent) {
        try {
            protocol.unlock(session, connection);
            setStatusCode(0);
        } catch (Throwable t) {
            setStatusCode(t instanceof TaskStatusException ? ((TaskStatusException) t).getStatus() : -1);
            setStatusMessage(t.getMessage());
        } finally {
            intent.putExtra("hr.telleza.android.TASK_STATUS", this.getStatusCode());
            if (this.getStatusMessage() != null) {
                intent.putExtra("hr.telleza.android.TASK_STATUS_MESSAGE", this.getStatusMessage());
            }
            
            if (session != null) {
                session.wipe();
            }
        }
    }
    
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        
        if (session != null) {
            session.wipe();
        }
    }
}
