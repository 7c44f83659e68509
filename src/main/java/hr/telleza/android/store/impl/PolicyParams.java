package hr.telleza.android.store.impl;

public final class PolicyParams {
	int otpLength;
	boolean appendCheckDigit;
	int outputMode;

	public PolicyParams(int policyId, boolean flag, int extra) {
		this.otpLength = policyId;
		this.appendCheckDigit = flag;
		this.outputMode = extra;
	}
}
