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

	// the bulk write goes through write(int), so it never grows buf either
	@Override public final synchronized void write(byte[] b, int off, int len) {
		for (int i = 0; i < len; i++) write(b[off + i]);
	}
}
