/*
 * Stores the policy flags for OtpGenerator; respond gives SecureChars.EMPTY whatever the input,
 * and init adds nothing to the base setup.
 */
package hr.telleza.android.store.impl;

import hr.telleza.android.utils.SecureChars;

public final class PlainPolicy extends OtpGenerator {

	public PlainPolicy(int policy) {
		this.flags = policy;
	}

	@Override
	public final SecureChars respond(String userData) {
		return SecureChars.EMPTY;
	}

	@Override
	final void init(KeyEntry key, SlotTable slots, PolicyParams params) {
		super.init(key, slots, params);
	}

}
