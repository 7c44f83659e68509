/*
 * Wraps a byte stream and yields its Base64 text on the fly, turning 57 input bytes at a time into
 * one 76-character line followed by a two-byte line break. read() walks the encoded line in
 * buffers[0], then the break in buffers[1], and encodes the next chunk as the break starts. The
 * total length is estimated up front from available() on the wrapped stream.
 */
package hr.telleza.android.base64;

import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends FilterInputStream {
	private static final byte[] ALPHABET = new byte[64];
	
	private int encodedLength;
	private int readCount;
	private int bufferIndex;
	private int bufferPos;
	private int bufferLen;
	private byte[][] buffers = new byte[][] { new byte[76], new byte[] { 13, 10 } };
	
	public Base64InputStream(InputStream in) {
		super(in);
		
		bufferPos = 0;
		bufferLen = 0;
		bufferIndex = 0;
		readCount = 0;
		encodedLength = 0;
		try {
			int inavail = in.available();
			// Input is padded up to a multiple of 3, four characters come from each three bytes,
			// and a break follows each full 76-character line except a final one; for 100 bytes,
			// extra is 2, total is 136 and newlines is (136-1)/76 = 1, giving 138.
			int extra = (inavail % 3 != 0) ? 3 - (inavail % 3) : 0;
			int total = ((inavail + extra) / 3) * 4;
			int newlines = (total - (extra > 0 ? 1 : 0)) / 76;
			
			encodedLength = total + (newlines * buffers[1].length);
		} catch (IOException ioex) {
			Log.e("base64", ioex.getMessage(), ioex);
			encodedLength = -1;
		}
		
		resetBuffer();
	}
	
	private void resetBuffer() {
		readCount = 0;
		bufferIndex = 0;
		bufferPos = 0;
		
		try {
			bufferLen = encodeChunk();
		} catch (IOException ioex) {
			bufferLen = -1;
		}
	}
	
	// 57 input bytes encode to one 76-character line
	private int encodeChunk() throws IOException {
		int output = -1;
		byte[] plain = new byte[57];
		// The wrapped stream may return fewer bytes than asked before its end, so the chunk is
		// filled until 57 bytes or the end.
		int len = 0;
		int read = in.read(plain, 0, plain.length);
		while (read != -1 && (len += read) < plain.length) {
			read = in.read(plain, len, plain.length - len);
		}
		if (len > 0) {
			// Number of characters that carry data; positions at or past outlen become the padding
			// byte 0x3d. One byte gives outlen 2 and two pads, and two bytes give outlen 3 and one
			// pad.
			int outlen = ((len * 4 + 2) / 3);
			output = 0;
			for (int i = 0; i < len; ) {
				int b1 = plain[i++] & 0xff;
				int b2 = (i < len) ? plain[i++] & 0xff : 0;
				int b3 = (i < len) ? plain[i++] & 0xff : 0;
				
				int bu = b1 >>> 2;
				int bd = ((b1 & 0x03) << 4) | (b2 >>> 4);
				int bt = ((b2 & 0x0f) << 2) | (b3 >>> 6);
				int bq = b3 & 0x3F;
				
				buffers[0][output++] = ALPHABET[bu];
				buffers[0][output++] = ALPHABET[bd];
				buffers[0][output] = output < outlen ? ALPHABET[bt] : 0x3d;
				output++;
				buffers[0][output] = output < outlen ? ALPHABET[bq] : 0x3d;
				output++;
			}
		}
		
		return (output);
	}

	public final int getEncodedLength() {
		return (encodedLength);
	}
	
	@Override public final int available() {
		return(encodedLength - readCount);
	}

	@Override public final int read() throws IOException {
		int output = -1;
		
		loop: while (true) {
			switch (bufferIndex) {
				case 0: {
					if (bufferLen == -1) {
						break loop;
					} else if (bufferPos >= bufferLen) {
						// A chunk ending in padding was the last, short one, so no line break
						// follows it.
						if (buffers[0][bufferLen - 1] == 0x3d) break loop;
						bufferIndex = 1;
						bufferPos = -1;
						break;
					}
					
					readCount++;
					output = buffers[0][bufferPos++];
					output = output & 0xff;
					return(output);
				}
				default: {
					if (bufferPos == -1) {
						bufferLen = encodeChunk();
						// With the input exhausted, the break after a final full line is still
						// sent while readCount is below the estimated length.
						if (bufferLen == -1 && readCount >= encodedLength) {
							break loop;
						}
						bufferPos = 0;
					}
					
					if (bufferPos >= buffers[1].length) {
						bufferIndex = 0;
						bufferPos = 0;
						break;
					}
					
					readCount++;
					output = buffers[1][bufferPos++];
					output = output & 0xff;
					return(output);
				}
			}
		}
		
		return(output);
	}
	
	@Override public final int read(byte[] buffer, int start, int length) throws IOException {
		int i = 0;
		for (i = 0; i < length; ++i) {
			int output = read();
			if (output >= 0) {
				buffer[start + i] = (byte)output;
			} else {
				// Returns -1 only when end of stream comes at the very first byte; otherwise it
				// returns the count copied so far.
				if (i == 0) i = -1;
				break;
			}
		}
		
		return(i);
	}
	
	@Override public final synchronized void reset() throws IOException {
		in.reset();
		// Resetting the wrapped stream alone would leave the old encoded chunk buffered; readCount
		// returns to zero, but encodedLength keeps its first estimate.
		resetBuffer();
	}

	static {
		int ch = 0x41;
		int idx = 0;
		while (ch <= 0x5a) {
			ALPHABET[idx++] = (byte)ch;
			ch++;
		}
		
		ch = 0x61;
		while (ch <= 0x7a) {
			ALPHABET[idx++] = (byte)ch;
			ch++;
		}
		
		ch = 0x30;
		while (ch <= 0x39) {
			ALPHABET[idx++] = (byte)ch;
			ch++;
		}
		
		ALPHABET[idx++] = 0x2b;
		ALPHABET[idx++] = 0x2f;
	}
}
