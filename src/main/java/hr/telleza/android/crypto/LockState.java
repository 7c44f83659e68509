/*
 * Three lock states that a key derivation can be asked for.
 */
package hr.telleza.android.crypto;

public enum LockState {
	
	UNKNOWN,
	
	LOCK,
	
	UNLOCK
}
