package hr.telleza.android.tasks.activation;

import android.content.Intent;

import hr.telleza.android.SessionManager;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.store.SecureVault;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.utils.SecureChars;

final class ConfirmTask extends Task {
    SecureChars pin;
    SessionManager connection;
    String challenge;

    ConfirmTask(SessionManager connection, SecureChars pin, String challenge) {
        this.pin = pin;
        this.connection = connection;
        this.challenge = challenge;
    }

    @Override
    public final void execute(Intent intent) {
        SecureVault vault;

        try {
            vault = SecureVault.open(ArrayUtils.unwrap(((OpenResponse) intent
                    .getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE"))
                    .getPayload()));
            vault.unlock(this.pin, new CryptoCallback(this));
        } catch (Exception e) {
            this.setStatusCode(1005);
            if (e.getMessage() != null) {
                this.setStatusMessage(e.getMessage());
            }

            return;
        }

        try {
            connection.setSettings(vault);
            vault.lock(this.pin, connection);
            connection.saveTokenSnapshot();
            connection.saveTokenLog();
            vault.unlock(this.pin, connection);
        } catch (Exception e) {
            this.setStatusCode(1011);
            if (e.getMessage() != null) {
                this.setStatusMessage(e.getMessage());
            }

            connection.setSettings((SecureVault) null);
            return;
        }

        this.setStatusCode(0);
    }
}
