package hr.telleza.android.store.impl;

public final class SlotTable {
	private int count;
	private Slot[] slots;
	public int flags;

	public SlotTable(int capacity) {
		count = capacity;
		slots = new Slot[capacity];
		for (int i = 0; i < count; i++) {
			slots[i] = new Slot(this, (byte) 0);
		}
	}

	public final int size() {
		return count;
	}

	public final int getCounter(int i) {
		return slots[i].counter;
	}

	public final void setCounter(int i, int counter) {
		slots[i].counter = counter;
	}

	public final int getLimit(int i) {
		return slots[i].limit;
	}

	public final void setLimit(int i, int limit) {
		slots[i].limit = limit;
	}

	public final boolean isActive(int i) {
		return i < slots.length ? slots[i].active : false;
	}

	public final void setActive(int i, boolean active) {
		slots[i].active = active;
	}

	public final int activeFlag(int i) {
		return slots[i].active ? 1 : 0;
	}
}
