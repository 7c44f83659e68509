package hr.telleza.android.base64;

import java.io.ByteArrayOutputStream;

/**
 * Writes into the caller's array without ever growing it.
 */
public final class FixedByteArrayOutputStream extends ByteArrayOutputStream {
	public FixedByteArrayOutputStream(byte[] values) {
		// The initial buffer is replaced at once, so its size does not matter.
		super(0);
		buf = values;
	}

	// bytes beyond the fixed buffer are dropped
	@Override public final synchronized void write(int i) {
		int newCount = count + 1;
		if (newCount <= buf.length) {
			buf[count] = (byte)i;
			count = newCount;
		}
	}
}
