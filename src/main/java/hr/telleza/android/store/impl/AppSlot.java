/*
 * Binds one application's token generator to its slot table and output policy: init hands the key
 * and both settings to the token, and respond delegates to it.
 */
package hr.telleza.android.store.impl;

import hr.telleza.android.utils.SecureChars;

public final class AppSlot {
	/**
	 * Set by the code that builds the slot, not by the constructor.
	 */
	int appId;
	TokenBase token;
	SlotTable slots;
	PolicyParams policy;

	public AppSlot(SlotTable slots, PolicyParams policy, TokenBase token) {
		this.slots = slots;
		this.policy = policy;
		this.token = token;
	}

	public final SecureChars respond(String userData) {
		return token.respond(userData);
	}

	public final void init(KeyEntry key) {
		token.init(key, slots, policy);
	}

}
