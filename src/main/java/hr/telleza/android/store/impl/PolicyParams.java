package hr.telleza.android.store.impl;

public final class PolicyParams {
	int policyId;
	boolean flag;
	int extra;

	public PolicyParams(int policyId, boolean flag, int extra) {
		this.policyId = policyId;
		this.flag = flag;
		this.extra = extra;
	}
}
