package hr.telleza.android.tasks.activation;

import hr.telleza.android.crypto.KeyDeriver;
import hr.telleza.android.crypto.LockState;
import hr.telleza.android.utils.SecureChars;

final class CryptoCallback implements KeyDeriver {
    final ConfirmTask owner;
    
    CryptoCallback(ConfirmTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final byte[] deriveKey(LockState state, SecureChars pin, String keyId, int keyLength) {
        return owner.connection.deriveKey(LockState.UNLOCK, pin, owner.challenge, keyLength);
    }
}
