/*
 * Holds parallel arrays of application slots and key entries, where index i of one belongs to
 * index i of the other, and routes challenge and MAC requests to the slot with application id 2 or
 * 3. State is loaded through VaultExternal in the constructor and exported through toSnapshot.
 * lock encrypts the keys with a password-derived key and unlock decrypts them through applyKeys,
 * and both re-initialise the tokens with the new bytes. onTimeChanged forwards clock offsets to
 * time-aware tokens and tells the listener when the whole-second offset changes.
 */
package hr.telleza.android.store.impl;

import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.crypto.KeyDeriver;
import hr.telleza.android.crypto.LockState;
import hr.telleza.android.store.SecureVault;
import hr.telleza.android.store.StateListener;
import hr.telleza.android.store.TimeListener;
import hr.telleza.android.utils.SecureChars;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.util.Arrays;
import java.util.Vector;

public final class VaultImpl extends SecureVault implements TimeListener {
	/**
	 * apps[i] and keys[i] describe the same application; reset() sets both arrays to null.
	 */
	AppSlot[] apps = null;
	KeyEntry[] keys = null;
	long time = 0;
	String name = null;

	/**
	 * Last offset seen by onTimeChanged, in whole seconds.
	 */
	long lastTime = 0;

	private StateListener listener;

	public VaultImpl(ObjectInput input) throws IOException,
			ClassNotFoundException {
		// Field initialisers have already run, so loading starts from null arrays and lastTime 0.
		createSnapshot().readExternal(input);
	}

	/**
	 * Gives the first index with a matching appId and a key, or -1; apps and keys must be set.
	 */
	private int findAppIndex(int appId) {
		for (int i = 0; i < apps.length; i++) {
			if (apps[i] != null && apps[i].appId == appId && keys[i] != null) {
				return i;
			}
		}

		return -1;
	}

	final void reset() {
		this.name = null;
		this.apps = null;
		this.keys = null;
	}

	/**
	 * Key arrays are shared with the snapshot, not copied. An entry that throws while being
	 * copied, such as a null slot or a token that is not an OtpGenerator, is left out, so the
	 * snapshot can hold fewer items than apps.
	 */
	final TokenRecord toSnapshot() {
		Vector items = new Vector();

		for (int i = 0; i < apps.length; i++) {
			try {
				SnapshotData item = new SnapshotData();

				item.keyA = keys[i].keyA;
				item.keyB = keys[i].keyB;
				item.expiry = keys[i].expiry;

				SlotTable slots = apps[i].slots;
				item.minLengths = new int[slots.size()];
				item.maxLengths = new int[slots.size()];
				item.checkDigits = new boolean[slots.size()];

				for (int j = 0; j < slots.size(); j++) {
					item.minLengths[j] = slots.getMinLength(j);
					item.maxLengths[j] = slots.getMaxLength(j);
					item.checkDigits[j] = slots.hasCheckDigit(j);
				}

				item.checkMethod = slots.checkMethod;

				PolicyParams policy = apps[i].policy;
				item.appendCheckDigit = policy.appendCheckDigit;
				item.otpLength = policy.otpLength;
				item.outputMode = policy.outputMode;

				item.generatorFlags = ((OtpGenerator) apps[i].token).getFlags();

				item.appId = apps[i].appId;
				items.addElement(item);
			} catch (Exception e) {
			}
		}

		SnapshotData[] itemsA = new SnapshotData[items.size()];
		for (int i = 0; i < itemsA.length; i++) {
			itemsA[i] = (SnapshotData) items.elementAt(i);
		}

		return new TokenRecord(name, itemsA);
	}

	final boolean hasChallengeApp() {
		if (apps == null)
			return false;

		for (int i = 0; i < apps.length; i++) {
			if (apps[i] != null) {
				if (apps[i].appId == 2 && keys[i] != null) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public final int getSlotCount() {
		int index = findAppIndex(3);
		if (index < 0) {
			throw new RuntimeException("No such application (MAC)");
		}

		// Returns slot 0's maximum length from the MAC application, id 3.
		return apps[index].slots.getMaxLength(0);
	}

	@Override
	public final SecureChars respondChallenge(String userData) {
		String message;
		try {
			int index = findAppIndex(2);

			if (index >= 0) {
				return apps[index].respond(userData);
			}
			message = "No such application (CHHALENGE/RESPONSE)";
		} catch (Exception e) {
			message = "Invalid challenge for chall/resp function, challenge length = "
					+ userData.length();
		}
		throw new RuntimeException(message);
	}

	@Override
	public final void onTimeChanged(long value) {
		// Milliseconds become seconds, and 1 to 999 ms round up to 1 so a small positive offset
		// still differs from 0. Example: 500 ms gives 1 and notifies; a later 1500 ms also gives 1
		// and does not.
		long time = value / 1000;
		if (value > 0 && value < 1000) {
			time = 1;
		}

		if (apps != null) {
			for (AppSlot app : apps) {
				// Tokens get the raw millisecond value.
				if (app.token instanceof TimeListener) {
					((TimeListener) app.token).onTimeChanged(value);
				}
			}
		}

		if (time != lastTime) {
			lastTime = time;
			if (listener != null) {
				try {
					// Listener failures are swallowed, so a listener error does not escape
					// onTimeChanged.
					listener.onChanged(this);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public final void setListener(StateListener listener) {
		this.listener = listener;
	}

	@Override
	public final void lock(SecureChars password, KeyDeriver deriver) {
		// 16-byte key derived from the password and the vault name.
		byte[] lockKey = deriver.deriveKey(LockState.LOCK, password, name, 16);
		KeyEntry[] keysA = keys;
		AppSlot[] tokensA = apps;
		// Unlike applyKeys, this needs every keys and apps entry to be non-null.
		for (int i = 0; i < keysA.length; i++) {
			byte[] old = keysA[i].keyA;
			keysA[i].keyA = CryptoUtils.tripleDesEncrypt(lockKey, keysA[i].keyA);
			// The old plaintext bytes are zeroed after the encrypted copy replaces them.
			Arrays.fill(old, (byte) 0);
			if (keysA[i].keyB != null) {
				old = keysA[i].keyB;
				keysA[i].keyB = CryptoUtils.tripleDesEncrypt(lockKey, keysA[i].keyB);
				Arrays.fill(old, (byte) 0);
			}
			// Re-initialise the token so it uses the encrypted key.
			tokensA[i].init(keysA[i]);
		}
		Arrays.fill(lockKey, (byte) 0);
	}

	/**
	 * Decrypts every non-null key pair with digest and re-initialises its token. digest is zeroed
	 * at the end, so callers must not reuse it.
	 */
	final void applyKeys(byte[] digest) {
		KeyEntry[] keysA = keys;
		AppSlot[] tokens = apps;
		for (int i = 0; i < keysA.length; i++) {
			if (keysA[i] != null && tokens[i] != null) {
				byte[] old = keysA[i].keyA;
				keysA[i].keyA = CryptoUtils.tripleDesDecrypt(digest, keysA[i].keyA);
				Arrays.fill(old, (byte) 0);
				if (keysA[i].keyB != null) {
					old = keysA[i].keyB;
					keysA[i].keyB = CryptoUtils.tripleDesDecrypt(digest, keysA[i].keyB);
					Arrays.fill(old, (byte) 0);
				}
				tokens[i].init(keysA[i]);
			}
		}
		Arrays.fill(digest, (byte) 0);
	}

	@Override
	public final SecureChars respondMac(String userData) {
		String message;
		try {
			int index = findAppIndex(3);

			if (index >= 0) {
				return apps[index].respond(userData);
			}
			message = "No such application (MAC)";
		} catch (Exception e) {
			message = "Invalid challenge for chall/resp function, challenge length = "
					+ userData.length();
		}
		throw new RuntimeException(message);
	}

	@Override
	public final Externalizable createSnapshot() {
		return new VaultExternal(this);
	}

	@Override
	public final void unlock(SecureChars password, KeyDeriver deriver) {
		byte[] lockKey = deriver.deriveKey(LockState.UNLOCK, password, name, 16);
		// applyKeys zeroes lockKey when it finishes.
		applyKeys(lockKey);
	}

	@Override
	public final Externalizable createLog() {
		return new StateSerializer(this);
	}

	@Override
	public final void wipe() {
		// Zeroes and drops each entry's key arrays; every entry in keys must be non-null.
		for (KeyEntry key : keys) {
			if (key.keyA != null) {
				Arrays.fill(key.keyA, (byte) 0);
				key.keyA = null;
			}
			if (key.keyB != null) {
				Arrays.fill(key.keyB, (byte) 0);
				key.keyB = null;
			}
		}
	}

	@Override
	public final String toString() {
		return super.toString();
	}
}
