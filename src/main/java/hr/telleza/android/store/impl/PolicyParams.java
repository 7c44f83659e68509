/*
 * Output settings handed to a token at init: OTP length, check digit flag and output mode.
 */
package hr.telleza.android.store.impl;

public final class PolicyParams {
	int otpLength;
	boolean appendCheckDigit;
	int outputMode;

	public PolicyParams(int otpLength, boolean appendCheckDigit, int outputMode) {
		this.otpLength = otpLength;
		this.appendCheckDigit = appendCheckDigit;
		this.outputMode = outputMode;
	}
}
