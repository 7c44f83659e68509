package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.SessionManager;
import hr.telleza.android.store.SecureVault;
import hr.telleza.android.utils.SecureChars;

public final class SecureTask extends Task {
    private SecureChars pin;
    private SecureVault vault;
    private SessionManager connection;

    public SecureTask(SessionManager connection, SecureVault vault, SecureChars pin) {
        this.pin = SecureChars.copyOf(pin);
        this.vault = vault;
        this.connection = connection;
    }
    
    @Override
    public final void execute(Intent intent) {
        try {
            vault.unlock(pin, connection);
            setStatusCode(0);
        } catch (Throwable t) {
            setStatusCode(t instanceof TaskStatusException ? ((TaskStatusException) t).getStatus() : -1);
            setStatusMessage(t.getMessage());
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
