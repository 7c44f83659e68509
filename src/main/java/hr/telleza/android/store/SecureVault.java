/*
 * Abstract vault of application keys that answers challenge and MAC requests, locks and unlocks
 * its keys with a password-derived key, and exports its state as Externalizable objects. Instances
 * come from open, which reads stored state from a stream.
 */
package hr.telleza.android.store;

import hr.telleza.android.crypto.KeyDeriver;
import hr.telleza.android.store.impl.VaultImpl;
import hr.telleza.android.utils.SecureChars;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;

public abstract class SecureVault {

	public abstract SecureChars respondChallenge(String challenge);

	public abstract SecureChars respondMac(String challenge);

	public abstract int getSlotCount();

	/**
	 * @param listener
	 *            - listener notified of changes; null disables notifications
	 */
	public abstract void setListener(StateListener listener);

	public abstract void lock(SecureChars password, KeyDeriver deriver);

	public abstract void unlock(SecureChars password, KeyDeriver deriver);

	public abstract void wipe();

	public abstract Externalizable createLog();

	public abstract Externalizable createSnapshot();

	/**
	 * The VaultImpl constructor reads the whole stored state from is before this returns.
	 */
	public static SecureVault open(ObjectInputStream is) throws IOException,
			ClassNotFoundException {
		return new VaultImpl(is);
	}

}
