/*
 * Holds characters in an array that can be wiped, with a wiped flag kept apart from the array.
 * copyOf, fromSequence, fromString and fromBytes copy their input, while wrap shares it. pad,
 * append and removeLast build a new array, zero the old one and swap it in, and do nothing once
 * wiped. A wiped instance has null chars and length -1.
 */
package hr.telleza.android.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

/**
 * A character sequence whose internal contents can be wiped. The object 
 * contains methods for accessing and managing its content.
 */
public class SecureChars implements CharSequence {
	/**
	 * Shared instance whose isWiped is always true, so its length is -1 and toBytes gives an empty
	 * array. newEmpty instead returns a fresh, unwiped instance of length 0 that can be grown.
	 */
	public static SecureChars EMPTY = new EmptySecureChars();

	static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	/**
	 * Creates an empty SecureChars instance.
	 */
	public static SecureChars newEmpty() {
		return wrap(new char[0]);
	}

	/**
	 * Never reset once set, except when copyOf copies it. length, charAt and the mutators all
	 * check it.
	 */
	private boolean wiped = false;

	/** Character buffer. */
	private char[] chars;

	/**
	 * Creates an empty SecureChars instance.
	 */
	private SecureChars() {
		// The byte constructor reaches this one, so EMPTY holds an empty array rather than null.
		this(new char[0]);
	}

	/**
	 * Creates an empty SecureChars instance; used by subclasses.
	 */
	SecureChars(byte unused) {
		this();
	}

	/** Private constructor. */
	private SecureChars(char[] chars) {
		this.chars = chars;
	}

	/**
	 * Creates a deep copy of given instance.
	 *
	 * @param base
	 *            creates a deep copy of given instance.
	 *            <code>SecureChars</code> instance
	 * 
	 * @return new instance of <code>SecureChars</code>
	 */
	public static SecureChars copyOf(SecureChars base) {
		// EMPTY is returned as is. Any other source gets a new array, and a wiped source yields a
		// wiped copy with null chars.
		SecureChars result = SecureChars.EMPTY;
		if (base != SecureChars.EMPTY) {
			char[] chars = null;

			// do deep copy of the content
			if (base.chars != null) {
				chars = new char[base.chars.length];

				System.arraycopy(base.chars, 0, chars, 0, chars.length);
			}

			result = new SecureChars(chars);
			result.wiped = base.wiped;
		}
		return result;
	}

	/**
	 * Creates a new SecureChars object from given character sequence.
	 *
	 * @param value
	 *            character sequence data
	 * 
	 * @return new instance of <code>SecureChars</code>
	 */
	public static SecureChars fromSequence(CharSequence value) {
		char[] chars = null;

		if (value == null) {
			// create instance where internal char array contains a value 'null'
			// to have the same behavior as String class
			chars = new char[] { 'n', 'u', 'l', 'l' };
		} else {
			// create a new internal array, so this object can be later modified
			chars = new char[value.length()];

			for (int i = 0; i < chars.length; i++) {
				chars[i] = value.charAt(i);
			}
		}
		return new SecureChars(chars);
	}

	/**
	 * Creates new instance of secure characters from given string.
	 *
	 * @param value
	 *            string value
	 * 
	 * @return new instance of <code>SecureChars</code>
	 */
	public static SecureChars fromString(String value) {
		char[] characters = null;

		if (value == null) {
			// the same behavior as String class
			characters = new char[] { 'n', 'u', 'l', 'l' };
		} else {
			// toCharArray gives a new array, so wiping this instance does not touch the String.
			characters = value.toCharArray();
		}

		return new SecureChars(characters);
	}

	/**
	 * Creates an instance of type <code>SecureChars</code> by extracting given
	 * number of bytes from "data" array at position defined by "offset".
	 *
	 * @param data
	 *            source array of bytes
	 * @param offset
	 *            offset in input array where data is extracted from
	 * @param length
	 *            number of bytes extracted from input array
	 * @return new instance of <code>SecureChars</code>
	 * 
	 * @exception NullPointerException
	 *                if <code>data</code> is <code>null</code>
	 * @exception IndexOutOfBoundsException
	 *                if <code>offset</code> or <code>length</code> is out of
	 *                range
	 */
	public static SecureChars fromBytes(byte[] data, int offset, int length) {

		if (data == null) {
			throw new NullPointerException();
		}

		if (length < 0 || offset < 0 || offset + length > data.length) {
			throw new IndexOutOfBoundsException();
		}

		char[] chars = new char[length];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (data[offset + i] & 0xFF);
		}

		return new SecureChars(chars);
	}

	/**
	 * Returns new <code>SecureChars</code> instance, which wraps given char
	 * array. Each element in char array is used as a character in
	 * <code>SecureChars</code>.
	 *
	 * @param value
	 *            source char value
	 * 
	 * @return new instance of <code>SecureChars</code>
	 * @exception NullPointerException
	 *                if <code>value</code> is <code>null</code>
	 */
	public static SecureChars wrap(char[] value) {
		if (value == null) {
			throw new NullPointerException();
		}

		// The array is shared, not copied, so later wipe, pad, append or removeLast calls zero the
		// caller's array.
		return new SecureChars(value);
	}

	/**
	 * Compares two <code>SecureChars</code> instances for equality of content.
	 *
	 * @param left
	 *            value for comparison
	 * @param right
	 *            value for comparison
	 * @return <code>true</code> if given values <code>left</code> and
	 *         <code>right</code> contains equal contents, <code>false</code>
	 *         otherwise.
	 */
	public static boolean contentEquals(SecureChars left, SecureChars right) {
		boolean result = false;
		// Checks run in this order: identity, nulls, both wiped, missing arrays, then content.
		// EMPTY is wiped but holds a zero-length array, so against newEmpty() it reaches
		// Arrays.equals and counts as equal. A wiped ordinary instance has null chars, so it
		// differs from any unwiped one.
		if ((left == null && right == null) || (left == right)) {
			result = true;
		} else if (left == null || right == null) {
			result = false;
		} else if (left.isWiped() && right.isWiped()) {
			// both wiped
			result = true;
		} else if (left.chars == null && right.chars == null) {
			result = true;

		} // one of the instances has no content
		else if (left.chars == null || right.chars == null) {
			result = false;
		} else if (left.chars == right.chars) {
			result = true;
		} else {
			result = Arrays.equals(left.chars, right.chars);
		}

		return result;
	}

	public static byte[] toBytes(SecureChars value) {
		byte[] result = null;
		if (value == null) {
			result = null;
		} else if (value.isWiped()) {
			result = new byte[0];
		} else {
			try {
				// Encodes as UTF-8 into a scratch array sized length times maxBytesPerChar, which
				// is 3 for UTF-8, so 4 chars get 12 bytes. The position after encoding gives the
				// exact size, and the scratch is zeroed after the copy; "é" gives two bytes.
				CharBuffer charBuffer = CharBuffer.wrap(value.chars);
				CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder();

				byte[] array = new byte[(int) (value.length() * encoder.maxBytesPerChar())];
				ByteBuffer byteBuff = ByteBuffer.wrap(array);
				((Buffer) byteBuff).rewind();

				encoder.encode(charBuffer, byteBuff, false);

				result = new byte[byteBuff.position()];

				System.arraycopy(array, 0, result, 0, result.length);

				Arrays.fill(array, (byte) 0);
			} catch (Exception ex) {
				// fall back to the low byte of each character below
			}

			if (result == null) {
				// create bytes where the first byte is least significant for
				// current character
				result = new byte[value.length()];

				for (int i = 0; i < result.length; i++) {
					result[i] = (byte) (value.charAt(i) & 0xFF);
				}
			}
		}

		return result;
	}

	/**
	 * Adds defined number of same, specific padding characters to the end
	 * of current character sequence.
	 *
	 * @param paddingCharacter
	 *            padding character which will be added to end of current
	 *            sequence
	 * @param numberOfPaddingCharacters
	 *            number of added padding characters
	 * @return this instance
	 */
	public final SecureChars pad(char paddingCharacter,
			int numberOfPaddingCharacters) {
		if (!isWiped()) {
			// The new array is filled with the pad character, then the old content overwrites its
			// front: "ab" padded with '0' three times gives "ab000".
			char[] resized = new char[length() + numberOfPaddingCharacters];
			Arrays.fill(resized, paddingCharacter);

			System.arraycopy(chars, 0, resized, 0, length());

			Arrays.fill(chars, '\0');
			chars = resized;
		}
		return this;

	}

	/**
	 * Clears internal content of this instance. This method can be used when
	 * this object is no longer needed.
	 */
	public void wipe() {
		// The flag is set regardless of chars, so wiping twice is harmless.
		if (chars != null) {
			Arrays.fill(chars, '\0');
			chars = null;
		}

		wiped = true;
	}

	/**
	 * Appends given sequence to this object.
	 *
	 * @param appendValue
	 *            string which will be appended at end of this instance
	 * @return this instance
	 */
	public final SecureChars append(SecureChars appendValue) {
		if (!isWiped() && appendValue != null && !appendValue.isWiped()) {
			// Both sides must be unwiped, otherwise this is returned unchanged. Only this
			// instance's old array is zeroed; appendValue keeps its content.
			char[] expanded = new char[length() + appendValue.length()];
			System.arraycopy(chars, 0, expanded, 0, length());
			System.arraycopy(appendValue.chars, 0, expanded, length(),
					appendValue.length());

			// forget about old token
			Arrays.fill(chars, '\0');
			chars = expanded;
		}

		return this;
	}

	/**
	 * @return true if content was cleared, false otherwise
	 */
	public boolean isWiped() {
		return wiped;
	}

	@Override
	public char charAt(int index) {
		char result = 0;
		// length() is -1 once wiped, so every index throws then.
		if (index < 0 || index >= length()) {
			throw new IndexOutOfBoundsException("Index: " + index
					+ ", Buffer length: " + length());
		}

		result = chars[index];
		return result;
	}

	/**
	 * Removes last element of this instance.
	 *
	 * @return this instance without last element
	 */
	public final SecureChars removeLast() {
		// An empty or wiped instance is returned unchanged.
		if (!isWiped() && length() > 0) {
			char[] newChars = new char[length() - 1];
			System.arraycopy(chars, 0, newChars, 0, newChars.length);

			Arrays.fill(chars, '\0');
			chars = newChars;
		}

		return this;
	}

	/**
	 * Returns internal chars defining this instance.
	 */
	public final char[] getChars() {
		// Returns the live array, not a copy; it is null after wipe.
		return chars;
	}

	@Override
	public int length() {
		// chars is null after wipe, so the flag must be checked first.
		return (isWiped() ? -1 : chars.length);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		CharSequence result = null;

		// A wiped instance gives null. Otherwise this requires 0 <= start <= end <= length() and
		// copies start up to end exclusive, so (1, 3) on "abcdef" gives "bc".
		if (isWiped()) {
			result = null;
		} else {
			if (start < 0) {
				throw new IndexOutOfBoundsException("Start: " + start
						+ ", End: " + end + " Buffer length: " + length());
			} else if (end > length()) {
				throw new IndexOutOfBoundsException("Start: " + start
						+ ", End: " + end + " Buffer length: " + length());
			} else if (start > end) {
				throw new IndexOutOfBoundsException("Start: " + start
						+ ", End: " + end + " Buffer length: " + length());
			} else {
				char[] newChars = new char[end - start];
				System.arraycopy(chars, start, newChars, 0, newChars.length);

				result = new SecureChars(newChars);
			}
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.CharSequence#toString()
	 */
	@Override
	public String toString() {
		// Uses Object's form, so the characters never appear in the text.
		return super.toString();
	}
}
