/*
 * Hands out a fixed array of values one at a time, in order, and casts each to the type asked for.
 */
package hr.telleza.android.parcel;

public final class ValueReader {

	private Object[] values;
	private int position;

	public ValueReader(Object[] values) {
		this.values = values == null ? new Object[0] : values;
		this.position = -1;
	}

	/**
	 * @return the next value, or null once all values have been read
	 */
	private Object next() {
		// position starts at -1, so the first call returns values[0]; past the end it stays put
		// and returns null.
		if (position < (this.values.length - 1)) {
			this.position++;
			return this.values[this.position];
		} else {
			return null;
		}
	}

	public final String nextString() {
		return (String) this.next();
	}

	public final boolean nextBoolean() {
		// Unboxing a null or a value of another type throws, so reading past the end fails here.
		return (Boolean) this.next();
	}

	public final int nextInt() {
		return (Integer) this.next();
	}
}
