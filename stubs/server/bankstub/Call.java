/*
 * Stand-in for the bank server's view of one decoded request (OpenRequest): the method, its
 * arguments, the calling token's account, the data, and what the reply carries besides the payload.
 */
package bankstub;

import hr.telleza.android.utils.MacSigner;
import hr.telleza.android.utils.SecureChars;

public final class Call {
	public final String method;
	public final Object[] args;
	/** Account of the device id the request names (Custom.TokenAppId), or null. */
	public final Account account;
	public final BankData data;
	/** The token's answer to the last challenge, and the MAC header [timestamp, keyVersion, key]. */
	public final String stream;
	public final Object[] mac;
	/** The challenge ("notice") sent back with the reply; set by {@link #newChallenge()}. */
	String notice;

	Call(String method, Object[] args, Account account, BankData data, String stream, Object[] mac) {
		this.method = method;
		this.args = args;
		this.account = account;
		this.data = data;
		this.stream = stream;
		this.mac = mac;
	}

	/** Gives the caller's token a new challenge, sent back as the reply's notice. */
	public String newChallenge() {
		notice = String.valueOf(10000000 + BankServer.random.nextInt(90000000));
		account.challenge = notice;
		return notice;
	}

	/** True when the request answers the token's last challenge as the token's vault does. */
	public boolean challengeAnswered() {
		if (account == null || account.vault == null || account.challenge == null || stream == null) return false;
		SecureChars expected = account.vault.respondChallenge(account.challenge);
		return stream.contentEquals(expected);
	}

	/** True when the request's MAC over its arguments is the one the token's vault computes. */
	public boolean macValid() {
		if (account == null || account.vault == null || mac == null || mac.length < 3 || mac[2] == null) return false;
		String digits = MacSigner.hashToDigits(account.vault.getSlotCount(), (String) mac[0], args);
		return mac[2].toString().contentEquals(account.vault.respondMac(digits));
	}
}
