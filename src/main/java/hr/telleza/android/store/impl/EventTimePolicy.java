/*
 * Produces one-time responses from user data and, depending on flag bits, from the clock shifted
 * by a stored offset. Each respond call builds fresh generator state and registers, presets them,
 * feeds the challenge and an 8-second time step to generate, and appends a check digit when the
 * policy asks. The offset arrives in milliseconds through the constructor or through
 * onTimeChanged.
 */
package hr.telleza.android.store.impl;

import hr.telleza.android.store.TimeListener;
import hr.telleza.android.utils.SecureChars;

import java.util.Date;

public final class EventTimePolicy extends OtpGenerator implements TimeListener {
	/**
	 * Milliseconds added to the device clock before the time step is computed.
	 */
	private long timeOffset = 0;

	public EventTimePolicy(int policy, long time) {
		this.flags = policy;
		this.timeOffset = time;
	}

	/**
	 * The numeric or length-encoded flag brings in the clock, and the second-half flag adds the
	 * event part. Example: flags 512|8192 give EVENT_AND_TIME, and 8192 alone gives EVENT_ONLY.
	 */
	private TimeMode timeMode() {
		boolean numericMode = isNumericMode();
		boolean useXor4 = isLengthEncoded();
		boolean dualMode = usesSecondHalf();
		if (numericMode || useXor4) {
			return dualMode ? TimeMode.EVENT_AND_TIME : TimeMode.TIME_ONLY;
		} else {
			return dualMode ? TimeMode.EVENT_ONLY : TimeMode.NONE;
		}
	}

	@Override
	public final SecureChars respond(String userData) {
		String[] history = new String[] { userData };
		long timeValue = 0;

		// Only modes with a time part read the clock; the others keep timeValue at 0.
		if (timeMode() == TimeMode.EVENT_AND_TIME
				|| timeMode() == TimeMode.TIME_ONLY) {
			Date now = new Date(System.currentTimeMillis() + this.timeOffset);
			timeValue = now.getTime();
		}

		// Built fresh on every call, so no register contents carry over from an earlier response.
		state = new GeneratorState(this);
		registers = new RegisterFile(this);

		// All four lower and upper register bytes start at 32; the XOR flags below zero them after
		// validation.
		for (int i = 0; i < 4; i++) {
			registers.setByte(i, (byte) 32);
			registers.setUpperByte(i, (byte) 32);
		}

		validateChallenges(history);

		if (hasFirstXor()) {
			registers.setByte(0, (byte) 0);
			registers.setByte(1, (byte) 0);
			registers.setByte(2, (byte) 0);
			registers.setByte(3, (byte) 0);
		}

		if (hasSecondXor()) {
			registers.setUpperByte(0, (byte) 0);
			registers.setUpperByte(1, (byte) 0);
			registers.setUpperByte(2, (byte) 0);
			registers.setUpperByte(3, (byte) 0);
		}

		// Milliseconds become seconds, then >>3 gives 8-second steps: 1,000,000,000,000 ms becomes
		// 1,000,000,000 s and step 125,000,000.
		timeValue = timeValue != 0 ? timeValue / 1000L : 0L;
		SecureChars r = generate(history, timeValue >> 3);
		if (policy.appendCheckDigit) {
			r.pad(computeCheckDigit(policy.outputMode, r), 1);
		}
		return r;
	}

	@Override
	final void init(KeyEntry key, SlotTable slots, PolicyParams params) {
		super.init(key, slots, params);
	}

	@Override
	public final void onTimeChanged(long timeOffset) {
		this.timeOffset = timeOffset;
	}

	@Override
	protected final boolean isLengthEncoded() {
		return (this.flags & 32768) != 0;
	}

	@Override
	protected final boolean isNumericMode() {
		return (this.flags & 512) != 0;
	}

	@Override
	protected final boolean usesSecondHalf() {
		return (this.flags & 8192) != 0;
	}
}
