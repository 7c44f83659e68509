package hr.telleza.android.store.impl;

import android.util.Log;

import hr.telleza.android.store.SecureVault;
import hr.telleza.android.utils.SecureBytes;
import hr.telleza.android.utils.SecureChars;
import hr.telleza.android.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Helper {

	public final static void applyChallenge(SecureVault store,
			SecureChars pinHash, String input) {
		VaultImpl state = (VaultImpl) store;
		SecureChars seed = SecureChars.fromString(input).append(pinHash);
		byte[] digest = digestFolded(seed);
		seed.wipe();
		state.applyKeys(digest);
	}

	/**
	 * Computes the SHA-1 digest of the given characters and keeps its first
	 * 16 bytes.
	 * 
	 * @param chars
	 *            - characters to hash
	 * @return the 16-byte digest, or null when SHA-1 is unavailable
	 */
	public final static byte[] digestFolded(final SecureChars chars) {
		byte[] digest = null;
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(StringUtils.toBytes(chars));
			byte[] initKeyBytes = sha1.digest();
			digest = SecureBytes.concat(SecureBytes.subArray(initKeyBytes, 0, 8),
					SecureBytes.subArray(initKeyBytes, 8, 8));
		} catch (NoSuchAlgorithmException e) {
			Log.e("CRYPTO_UTILS", e.getMessage(), e);
		}

		return digest;
	}
}
