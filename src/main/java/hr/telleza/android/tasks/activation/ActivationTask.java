package hr.telleza.android.tasks.activation;

import android.content.Intent;

import hr.telleza.android.SessionManager;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskChain;
import hr.telleza.android.utils.SecureChars;

import java.util.UUID;

public final class ActivationTask extends TaskChain {
    private SecureChars pin;
    
    public ActivationTask(SessionManager connection, String activationKey, SecureChars pin) {
        this(connection, activationKey, pin, (byte) 0);

    }

    private ActivationTask(SessionManager connection, String activationKey, SecureChars pin, byte unused) {
        this(connection, activationKey, pin,
                connection.getPreferences().getString("Custom.ServerKey", "90c97762a45e4a61d37c328f7856a7d6bf968601d5f511c4a5a214ec7f61dacc073e2b04c05c2756901f19c83efeb8ba86652e5f0ad13df99d2886726b37813c9122f83b050eb75eecae5fdd8d7e10cfd098e54145479ba28a49cb5cff65626fd79966e368f459adb914d500179fba325efd09c840894aee96d8bc71ed51692b-010001"),
                "22");
    }

    private ActivationTask(SessionManager connection, String activationKey, SecureChars pin, String publicKey,
                           String clientId) {
        super(null);
        
        this.pin = SecureChars.copyOf(pin);
        
        String challenge = UUID.randomUUID().toString();
        
        tasks = new Task[]{
                new ConfigTask(connection, activationKey, publicKey, clientId),
                new RemotingTask(connection, false, "check1", new Object[0]),
                new VerifyTask(connection, activationKey, this.pin, challenge),
                new RemotingTask(connection, false, "check2"),
                new ConfirmTask(connection, this.pin, challenge),
                new RemotingTask(connection, false, "activateToken", null),
                new TokenActivateTask(connection)
        };
    }
    
    @Override
    public final void execute(Intent intent) {
        try {
            super.execute(intent);
        } finally {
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
