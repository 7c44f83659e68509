package hr.telleza.android.tasks.activation;

import android.content.Intent;

import hr.telleza.android.SessionManager;
import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.crypto.LockState;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.utils.Base64Codec;
import hr.telleza.android.utils.SecureBytes;
import hr.telleza.android.utils.SecureChars;

import java.util.Arrays;

final class VerifyTask extends Task {
    SecureChars pin;
    String keySuffix;
    SessionManager connection;
    private String challenge;

    VerifyTask(SessionManager connection, String activationKey, SecureChars pin, String challenge) {
        this.pin = pin;
        this.keySuffix = activationKey.substring(8);
        this.connection = connection;
        this.challenge = challenge;
    }

    @Override
    public final void execute(Intent intent) {
        try {
            byte[] encryptedResponse = ((SecureBytes) ((OpenResponse) intent
                    .getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE"))
                    .getPayload()[0]).getBytes();

            byte[] keyBytes = CryptoUtils.sha1Folded(keySuffix);
            byte[] decryptedResponse = CryptoUtils.tripleDesDecrypt(keyBytes, encryptedResponse);
            Arrays.fill(keyBytes, (byte) 0);

            byte[][] responseParts = new byte[][]{
                    SecureBytes.subArray(decryptedResponse, 0, 16),
                    SecureBytes.subArray(decryptedResponse, 16, 16)
            };
            
            Arrays.fill(decryptedResponse, (byte) 0);

            byte[] keyData = connection.deriveKey(LockState.LOCK, this.pin, this.challenge, 16);
            byte[] combinedData = SecureBytes.concat(keyData, responseParts[1]);
            Arrays.fill(keyData, (byte) 0);
            Arrays.fill(responseParts[1], (byte) 0);
            byte[] encryptedCombined = CryptoUtils.tripleDesEncrypt(responseParts[0], combinedData);
            Arrays.fill(combinedData, (byte) 0);
            Arrays.fill(responseParts[0], (byte) 0);
            intent.putExtra("hr.telleza.android.REMOTING_ARGUMENTS", new Object[]{Base64Codec.encode(encryptedCombined)});
            Arrays.fill(encryptedCombined, (byte) 0);
            setStatusCode(0);
        } catch (Exception e) {
            setStatusCode(1005);
        }
    }
}
