/*
 * Key material and expiry for one application; hasKeyB records whether keyB is present.
 */
package hr.telleza.android.store.impl;

public final class KeyEntry {
	public byte[] keyA;
	public byte[] keyB;
	public boolean hasKeyB;
	public long expiry;
}
