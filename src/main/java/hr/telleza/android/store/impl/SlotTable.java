/*
 * Fixed-size table of per-slot length limits and check-digit flags, plus one checkMethod for the
 * whole table. Every slot is created in the constructor, so accessors see no null entries within
 * range.
 */
package hr.telleza.android.store.impl;

public final class SlotTable {
	private int count;
	private Slot[] slots;
	public int checkMethod;

	public SlotTable(int capacity) {
		count = capacity;
		// A negative capacity throws NegativeArraySizeException.
		slots = new Slot[capacity];
		for (int i = 0; i < count; i++) {
			slots[i] = new Slot(this, (byte) 0);
		}
	}

	public final int size() {
		return count;
	}

	public final int getMinLength(int i) {
		return slots[i].minLength;
	}

	public final void setMinLength(int i, int minLength) {
		slots[i].minLength = minLength;
	}

	public final int getMaxLength(int i) {
		return slots[i].maxLength;
	}

	public final void setMaxLength(int i, int maxLength) {
		slots[i].maxLength = maxLength;
	}

	public final boolean hasCheckDigit(int i) {
		// An index past the end gives false here instead of throwing; the other accessors throw
		// ArrayIndexOutOfBoundsException.
		return i < slots.length ? slots[i].checkDigit : false;
	}

	public final void setCheckDigit(int i, boolean checkDigit) {
		slots[i].checkDigit = checkDigit;
	}

	/**
	 * Number of characters the check digit adds: 1 or 0.
	 */
	public final int checkDigitLength(int i) {
		return slots[i].checkDigit ? 1 : 0;
	}
}
