/*
 * Stand-in for the bank's record of one user and the token activated for it: a row of
 * data/users.tsv plus what activation gave the token.
 */
package bankstub;

import hr.telleza.android.store.SecureVault;

public final class Account {
	/** DownloadID, the app's Custom.TokenAppId. */
	public final String appId;
	public final String activationKey;
	public final String name;

	/** Keys of the activation in progress (check1). */
	byte[] k1;
	byte[] nonce;
	/** The token's own vault, with the keys given at check2, to compute its answers. */
	public SecureVault vault;
	public boolean activated;
	/** The last challenge given to the token. */
	public String challenge;
	/** Wrong answers in a row since the last right one or the activation. */
	int failures;
	/** The vault (activation) with which the token last logged in. */
	SecureVault loggedIn;

	Account(String[] row) {
		this.appId = row[0];
		this.activationKey = row[1];
		this.name = row[2];
	}
}
