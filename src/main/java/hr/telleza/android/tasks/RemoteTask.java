package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.SessionManager;
import hr.telleza.android.utils.SecureChars;

public final class RemoteTask extends Task {
    private SecureChars pin;
    private SessionManager connection;
    
    public RemoteTask(SessionManager connection, SecureChars pin) {
        this.pin = SecureChars.copyOf(pin);
        this.connection = connection;
    }
    
    @Override
    public final void execute(Intent intent) {
        try {
            connection.getSettings().lock(pin, connection);
            connection.saveTokenSnapshot();
            connection.saveTokenLog();
            connection.getSettings().unlock(pin, connection);
            setStatusCode(0);
        } catch (Throwable e) {
            setStatusCode(e instanceof TaskStatusException ? ((TaskStatusException) e).getStatus() : -1);
            setStatusMessage(e.getMessage());
        } finally {
            intent.putExtra("hr.telleza.android.TASK_STATUS", this.getStatusCode());
            if (this.getStatusMessage() != null) {
                intent.putExtra("hr.telleza.android.TASK_STATUS_MESSAGE", this.getStatusMessage());
            }
            
            if (pin != null) {
                pin.wipe();
            }
        }
    }
    
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        
        if (pin != null) {
            pin.wipe();
        }
    }
}
