package hr.telleza.android.store.impl;

/**
 * Counter, limit and active flag of one slot of a {@link SlotTable}.
 */
final class Slot {
	int counter;
	int limit;
	boolean active;

	final SlotTable owner;

	private Slot(SlotTable owner) {
		this.owner = owner;
	}

	Slot(SlotTable owner, byte tag) {
		this(owner);
	}

}
