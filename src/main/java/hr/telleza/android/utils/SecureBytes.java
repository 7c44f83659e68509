/*
 * Holds a byte array that can be zeroed and released, plus static helpers for slicing and joining
 * arrays. The constructor keeps the caller's array itself, so clear also zeroes the caller's
 * array. After clear, getBytes returns null and length returns -1.
 */
package hr.telleza.android.utils;

import java.util.Arrays;

public class SecureBytes {
	private byte[] bytes;
	private static char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public SecureBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public static byte[] subArray(byte[] bytes, int start, int length) {
		byte[] result = null;

		// Returns null for a null array, negative arguments or a range past the end. For example,
		// with length 5, start 4 and length 2 gives null.
		if (start >= 0 && length >= 0 && bytes != null
				&& bytes.length >= start + length) {
			if (length == 0) {
				result = new byte[0];
			} else

			{
				result = new byte[length];

				System.arraycopy(bytes, start, result, 0, length);
			}
		}

		return result;
	}

	public static byte[] concat(byte[] firstArray, byte[] secondArray) {
		int firstLength = (firstArray != null ? firstArray.length : 0);
		int secondLength = (secondArray != null ? secondArray.length : 0);

		// Null inputs count as empty, so the check below always passes and a new array is always
		// returned.
		if (firstArray == null) {
			firstArray = new byte[0];
			firstLength = 0;
		}

		if (secondArray == null) {
			secondArray = new byte[0];
			secondLength = 0;
		}

		byte[] result = null;
		if (firstLength <= firstArray.length
				&& secondLength <= secondArray.length) {
			result = new byte[firstLength + secondLength];

			System.arraycopy(firstArray, 0, result, 0, firstLength);
			System.arraycopy(secondArray, 0, result, firstLength, secondLength);
		}

		return result;
	}

	public final byte[] getBytes() {
		return bytes;
	}

	/**
	 * Overwrites internal bytes and releases the reference to them.
	 */
	public final void clear() {
		if (bytes != null) {
			Arrays.fill(bytes, (byte) 0);
		}

		bytes = null;
	}

	/**
	 * Returns length of this content in bytes, or -1 if it was cleared.
	 */
	public final int length() {
		return (bytes == null ? -1 : bytes.length);
	}

	@Override
	public String toString() {
		// Uses Object's form, so the bytes never appear in the text.
		return super.toString();
	}
}
