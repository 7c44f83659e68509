/*
 * Converts between byte arrays and standard Base64 text, using A–Z, a–z, 0–9, + and / with =
 * padding. encode takes the input three bytes at a time. A counter cycles 1..3, and the unused low
 * bits of each byte are carried into the next character. decode does the reverse: it cycles 1..4
 * over six-bit values and emits three bytes per group. encode breaks lines with CRLF and decode
 * skips CR and LF, so the two round-trip.
 */
package hr.telleza.android.utils;

import java.io.ByteArrayOutputStream;

/**
 * Defines methods for encoding and decoding Base64 data.
 */
public final class Base64Codec {

	/** Base64 characters. */
	private static final String BASE64CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Encodes given byte array to a Base64 encoded string. Note: if
	 * array is empty, returned value is an empty string also.<br>
	 * Example of usage:
	 * 
	 * <pre>
	 * byte[] binary = ..
	 * String encoded = Base64Codec.encode(binary);
	 * </pre>
	 * 
	 * @param input
	 *            byte array which needs to be encoded
	 * @return encoded string
	 */
	public static String encode(byte[] input) {
		char[] encodedBlock = new char[4];
		// A capacity of 1.4 times the input covers the 4/3 growth plus the line breaks. A null
		// input throws here.
		StringBuffer encoded = new StringBuffer((int) (1.4 * input.length));

		int lineCounter = 0;
		int lastByte = 0;
		int byteCounter = 1;
		for (int i = 0; i < input.length; i++) {
			// Turns the signed byte into 0..255, e.g. -1 becomes 127 + 128 = 255.
			int value = (input[i] >= 0 ? input[i] : ((input[i] & 0x007F) + 128));

			// Example: "Man" (77, 97, 110) gives indices 19, 22, 5, 46, i.e. "TWFu". lastByte
			// keeps the 2 or 4 bits not yet emitted.
			switch (byteCounter) {
			case 1:
				encodedBlock[0] = BASE64CHARS.charAt(value >>> 2);
				lastByte = value & 0x03;
				break;
			case 2:
				encodedBlock[1] = BASE64CHARS.charAt((lastByte << 4) | (value >>> 4));
				lastByte = value & 0x0F;
				break;
			case 3:
				encodedBlock[2] = BASE64CHARS.charAt((lastByte << 2) | (value >>> 6));
				encodedBlock[3] = BASE64CHARS.charAt(value & 0x3F);
				encoded.append(encodedBlock);
				lineCounter++;

				// A CRLF follows every 19 full blocks, so each line holds 76 characters.
				if (lineCounter % (19) == 0) {
					encoded.append("\r\n");
				}
				break;
			}

			if (byteCounter < 3) {
				byteCounter++;
			} else {
				byteCounter = 1;
			}
		}

		// byteCounter 2 means one byte is left over and 3 means two. The earlier slots of
		// encodedBlock already hold that group's first characters, so "M" alone gives "TQ==".
		// Empty input leaves the counter at 1 and returns "".
		switch (byteCounter) {
		case 2:
			encodedBlock[1] = BASE64CHARS.charAt(lastByte << 4);
			encodedBlock[2] = '=';
			encodedBlock[3] = '=';
			encoded.append(encodedBlock);
			break;
		case 3:
			encodedBlock[2] = BASE64CHARS.charAt(lastByte << 2);
			encodedBlock[3] = '=';
			encoded.append(encodedBlock);
			break;
		}

		return encoded.toString();
	}

	/**
	 * Decodes given Base64 encoded string to bytes.<br>
	 * Example of usage:
	 * 
	 * <pre>
	 * String encoded = ...
	 * byte[] decoded = Base64Codec.decode(encoded);
	 * </pre>
	 * 
	 * @param characters
	 *            Base64 encoded string
	 * @return decoded byte array or null on bad input data
	 */
	public static byte[] decode(String characters)  {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(characters.length());

		byte[] decodedBlock = new byte[3];
		int byteCounter = 1;

		int i = 0;
		for (i = 0; i < characters.length(); i++) {
			byte characterValue = 0;

			if (characters.charAt(i) >= 'A' && characters.charAt(i) <= 'Z') {
				characterValue = (byte) (characters.charAt(i) - 'A');
			} else if (characters.charAt(i) >= 'a' && characters.charAt(i) <= 'z') {
				characterValue = (byte) (characters.charAt(i) - 'a' + 26);
			} else if (characters.charAt(i) >= '0' && characters.charAt(i) <= '9') {
				characterValue = (byte) (characters.charAt(i) - '0' + 52);
			} else if (characters.charAt(i) == '+') {
				characterValue = (byte) (62);
			} else if (characters.charAt(i) == '/') {
				characterValue = (byte) (63);
			} else if (characters.charAt(i) == '=') {
				// Padding ends the loop with i on the first '='. CR and LF are skipped without
				// advancing byteCounter.
				break;
			} else if (characters.charAt(i) == '\r' || characters.charAt(i) == '\n') {
				continue;
			} else {
				// bad character found
				return null;
			}

			// Each character adds six bits. Cases 2 and 3 split a value across two bytes, and case
			// 4 completes the third byte and writes the group.
			switch (byteCounter) {
			case 1:
				decodedBlock[0] = (byte) (characterValue << 2);
				break;
			case 2:
				decodedBlock[0] |= (byte) (characterValue >>> 4);
				decodedBlock[1] = (byte) ((characterValue & 0x0F) << 4);
				break;
			case 3:
				decodedBlock[1] |= (byte) (characterValue >>> 2);
				decodedBlock[2] = (byte) ((characterValue & 0x03) << 6);
				break;
			case 4:
				decodedBlock[2] |= (byte) (characterValue);
				buffer.write(decodedBlock, 0, decodedBlock.length);
				break;
			default:
				break;
			}

			if (byteCounter < 4) {
				byteCounter++;
			} else {
				byteCounter = 1;
			}
		}

		byte[] result = null;

		// byteCounter 3 at '=' means two characters were read, giving one byte and requiring "==".
		// 4 means three characters, giving two bytes and one '='. Example: "TQ==" writes (19 << 2)
		// | (16 >>> 4) = 77. Any other state leaves result null.
		if (i < characters.length()) {
			switch (byteCounter) {
			case 3:
				buffer.write(decodedBlock, 0, 1);
				if (characters.charAt(i) == '=' && ++i < characters.length() && characters.charAt(i) == '=') {
					result = buffer.toByteArray();
				}
				break;
			case 4:
				buffer.write(decodedBlock, 0, 2);
				if (characters.charAt(i) == '=') {
					result = buffer.toByteArray();
				}
				break;
			}
		} else if (byteCounter == 1) {
			result = buffer.toByteArray();
		}

		return result;
	}
}
