package hr.telleza.android.store.impl;

/**
 * Minimum and maximum length and check digit flag of one slot of a {@link SlotTable}.
 */
final class Slot {
	int minLength;
	int maxLength;
	boolean checkDigit;

	final SlotTable owner;

	private Slot(SlotTable owner) {
		this.owner = owner;
	}

	Slot(SlotTable owner, byte tag) {
		this(owner);
	}

}
