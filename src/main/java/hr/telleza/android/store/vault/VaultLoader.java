package hr.telleza.android.store.vault;

import hr.telleza.android.crypto.KeyDeriver;
import hr.telleza.android.store.SecureVault;
import hr.telleza.android.utils.SecureChars;

/**
 * Opens the token's vault with the PIN before the login chain runs. The key derivation refuses
 * the UI thread, so the unlock runs on a worker thread and the caller waits for it.
 */
public final class VaultLoader {

	private VaultLoader() {
	}

	public static void load(final SecureVault vault, SecureChars pin, final KeyDeriver deriver) {
		// A locked token has no vault: the login chain then fails as other failed logins do.
		if (vault == null) {
			return;
		}
		final SecureChars copy = SecureChars.copyOf(pin);
		final Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					vault.unlock(copy, deriver);
				} catch (RuntimeException e) {
					// The device key could not be derived: the vault stays locked and the login fails.
				}
			}
		});
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			copy.wipe();
		}
	}
}
