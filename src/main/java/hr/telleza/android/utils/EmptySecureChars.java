/*
 * Backs SecureChars.EMPTY: isWiped is always true, so its length is -1, and wipe leaves it
 * unchanged.
 */
package hr.telleza.android.utils;

final class EmptySecureChars extends SecureChars {

	EmptySecureChars() {
		super((byte) 0);
	}

	@Override
	public final void wipe() {
	}

	@Override
	public final boolean isWiped() {
		return true;
	}

	@Override
	public final String toString() {
		return super.toString();
	}
}
