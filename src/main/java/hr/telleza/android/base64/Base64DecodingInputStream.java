package hr.telleza.android.base64;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the Base64 text of the wrapped stream, whose length is given up front, skipping line
 * breaks; the counterpart of {@link Base64InputStream}.
 */
public final class Base64DecodingInputStream extends FilterInputStream {
	private int length;
	private byte[] decoded = new byte[3];
	private int decodedPos = 0;
	private int decodedLen = 0;

	public Base64DecodingInputStream(InputStream in, int length) {
		super(in);
		this.length = length;
	}

	/**
	 * @return the most bytes the text of the given length decodes to.
	 */
	public final int getLength() {
		return (length / 4) * 3 + 3;
	}

	private static int valueOf(int ch) {
		if (ch >= 'A' && ch <= 'Z') return ch - 'A';
		if (ch >= 'a' && ch <= 'z') return ch - 'a' + 26;
		if (ch >= '0' && ch <= '9') return ch - '0' + 52;
		if (ch == '+') return 62;
		if (ch == '/') return 63;
		return -1;
	}

	// reads the next group of four characters; '=' ends the data
	private void decodeGroup() throws IOException {
		int bits = 0;
		int count = 0;
		int ch;
		while (count < 4 && (ch = in.read()) != -1 && ch != '=') {
			int value = valueOf(ch);
			if (value >= 0) {
				bits = (bits << 6) | value;
				count++;
			}
		}
		bits <<= 6 * (4 - count);
		decodedPos = 0;
		decodedLen = count < 2 ? 0 : count - 1;
		decoded[0] = (byte) (bits >> 16);
		decoded[1] = (byte) (bits >> 8);
		decoded[2] = (byte) bits;
	}

	@Override public final int read() throws IOException {
		if (decodedPos >= decodedLen) {
			decodeGroup();
			if (decodedLen == 0) return -1;
		}
		return decoded[decodedPos++] & 0xff;
	}

	@Override public final int read(byte[] buffer, int start, int count) throws IOException {
		int i = 0;
		for (; i < count; i++) {
			int value = read();
			if (value < 0) break;
			buffer[start + i] = (byte) value;
		}
		return (i == 0 && count > 0) ? -1 : i;
	}
}
