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
	/** The whole data row, for the columns other areas read. */
	public final String[] row;

	/** Keys of the activation in progress (check1). */
	byte[] k1;
	byte[] nonce;
	/** The token's own vault, with the keys given at check2, to compute its answers. */
	public SecureVault vault;
	public boolean activated;
	/** The last challenge given to the token. */
	public String challenge;

	Account(String[] row) {
		this.row = row;
		this.appId = row[0];
		this.activationKey = row[1];
		this.name = row[2];
	}
}
