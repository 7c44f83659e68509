/*
 * Contract for turning a lock state, PIN and key id into key bytes of a given length.
 */
package hr.telleza.android.crypto;

import hr.telleza.android.utils.SecureChars;

public interface KeyDeriver {

	byte[] deriveKey(LockState state, SecureChars pin, String keyId, int keyLength);

}
