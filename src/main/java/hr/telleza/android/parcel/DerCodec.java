/*
 * Serialises nested Java values into a tag-length-value byte format shaped like DER and parses it
 * back. encode first measures the exact output size with encodedSize. encodeInto then writes each
 * value backwards from the end of the buffer, so every length is known before its header goes in
 * front. decode walks forward with a shared AtomicInteger cursor and returns byte arrays as
 * SecureBytes. Both directions use string padding: each string carries one trailing space, counted
 * in its length and removed on decode.
 */
package hr.telleza.android.parcel;

import android.util.Log;

import hr.telleza.android.utils.Base64Codec;
import hr.telleza.android.utils.SecureBytes;
import hr.telleza.android.utils.SecureChars;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public final class DerCodec {

	/**
	 * Zero-length strings decode to this one shared instance.
	 */
	public static final String EMPTY = new String("");

	private static byte[] scratch = new byte[1];

	/**
	 * Returns the whole encoded size, not just the length field: content plus length-field bytes
	 * plus one tag byte. For example, 200 gives 200 + 2 + 1 = 203, matching the branches of
	 * writeLength.
	 */
	private static int lengthFieldSize(int len) {
		if (len <= 127) {
			len = len + 1;
		} else if (len <= 255) {
			len = len + 2;
		} else if (len <= 65535) {
			len = len + 3;
		} else if (len <= 16777215) {
			len = len + 4;
		} else {
			len = len + 5;
		}
		len++; // tag
		return len;
	}

	/**
	 * Must agree byte for byte with encodeInto, because encode sizes the buffer from this result
	 * and encodeInto fills it from the end.
	 */
	private static int encodedSize(Object ar, boolean isStringPacked) {
		int totalSize = 0;

		if (ar == null) {
			totalSize = 2;
		} else if (ar instanceof Integer) {
			int i = (Integer) ar;
			// Counts the characters of the decimal text, sign included. For -4321 the loop stops
			// at len 4 with limit 10000, and the sign adds 1, giving 5. MIN_VALUE keeps 11 because
			// its magnitude cannot be negated.
			int len = 11;
			if (i != Integer.MIN_VALUE) {
				int temp = i < 0 ? i * -1 : i;
				if (temp < 1000000000) {
					len = 1;
					int limit = 10;
					while (true) {
						if (len >= 10) {
							len = 10 + (i < 0 ? 1 : 0);
							break;
						}
						if (temp >= limit) {
							len++;
							limit = (limit * 10);
						} else {
							len = len + (i < 0 ? 1 : 0);
							break;
						}
					}
				} else {
					len = 10 + (i < 0 ? 1 : 0);
				}
			}
			totalSize = lengthFieldSize(len);
		} else if (ar instanceof String) {
			int slen = utf8Length((String) ar);
			if(isStringPacked) {
				slen += 1; //include ending space
			}
			totalSize = lengthFieldSize(slen);
		} else if(ar instanceof SecureChars) {
            int size = 0;
		    // Measures by converting to bytes and wiping that copy at once.
		    if (!((SecureChars) ar).isEmpty()) {
                byte[] b = SecureChars.toBytes((SecureChars) ar);
                if(b != null) {
                    size = b.length;
                    Arrays.fill(b, (byte) 0);
                }
            }
            if(isStringPacked) {
                size += 1; //include ending space
            }
            totalSize = lengthFieldSize(size);
		} else if(ar instanceof SecureBytes) {
		    totalSize = lengthFieldSize(((SecureBytes) ar).getBytes().length);
		}
		else if (ar instanceof Long) {
			long i = (Long) ar;
			// Same count for long: at most 19 digits plus the sign, and 20 for MIN_VALUE.
			int len = 20;
			if (Long.MIN_VALUE != i) {
				long temp = i < 0 ? -i : i;
				if (temp < 1000000000000000000L) {
					len = 1;
					long limit = 10;
					while (true) {
						if (len >= 19) {
							len = 19 + (i < 0 ? 1 : 0);
							break;
						}
						if (temp >= limit) {
							len++;
							limit = (limit * 10);
						} else {
							len = len + (i < 0 ? 1 : 0);
							break;
						}
					}
				} else {
					len = 19 + (i < 0 ? 1 : 0);
				}
			}
			totalSize = lengthFieldSize(len);
		}
		else if (ar instanceof Boolean) {
			// Encoded as 'P', length 1, then one value byte.
			totalSize = lengthFieldSize(1);
		} else if (ar instanceof Object[]) {
			int len = 0;
			for (int i = 0; i < ((Object[]) ar).length; i++) {
				// A sequence's content length is the sum of its children's full encoded sizes.
				len+=encodedSize(((Object[]) ar)[i], isStringPacked);
			}
			totalSize = lengthFieldSize(len);
		} else if (ar instanceof byte[]) {
			totalSize = lengthFieldSize(((byte[])ar).length);
		} else if (ar instanceof Double) {
			// Measured in the default charset while encodeInto uses UTF-8; both give the same
			// count for the ASCII text of a Double.
			totalSize = lengthFieldSize(((Double) ar).toString().getBytes().length);
		} else {
			try {
				totalSize = lengthFieldSize(ar.toString().getBytes("UTF-8").length);
			} catch (UnsupportedEncodingException e) {
				totalSize = lengthFieldSize(ar.toString().getBytes().length);
			}
		}

		return totalSize;
	}

    /**
     * Encodes {@code ar} backwards into {@code target}, ending at {@code tail}.
     * @return the new tail
     */
	private static int encodeInto(Object ar, boolean hasStringLengthCorrection, byte[] target, int tail) throws UnsupportedEncodingException {

		if (ar == null) {

			// Written in reverse, so it reads forward as tag 0x05 followed by length 0.
			target[--tail] = 0;
			target[--tail] = 5;

		} else {

			if (ar instanceof Object[]) {

				int a, start = tail, len;

				// Children are written last to first so they read forward in order.
				for(a = ((Object[])ar).length - 1; a >= 0; a--) {
					tail = encodeInto(((Object[])ar)[a], hasStringLengthCorrection, target, tail);
				}

				len = start - tail;
				tail = writeLength(target, tail, len);
				target[--tail] = 0x30;

			} else {

				byte[] data = null;
				byte type = 0x05;

				if (ar instanceof Boolean) {
					// Reads forward as 'P' (0x50), 0x01, then 1 or 0.
					target[--tail] = ((Boolean) ar) ? (byte) 0x01 : (byte) 0;
					target[--tail] = 0x01;
					target[--tail] = 'P';

				} else {

					// Integer (0x02), Long (0x51) and Double (0x53) are stored as decimal text,
					// strings as UTF-8 under 0x04, and SecureBytes and byte[] as raw bytes under
					// 0x52.
					if (ar instanceof Integer) {
						data = ((Integer) ar).toString().getBytes("UTF-8");
						type = 0x02;
					} else if (ar instanceof String) {
						// The padding space is written first so that it lands after the string
						// bytes.
						if(hasStringLengthCorrection) target[--tail] = 32;
						data = ((String) ar).getBytes("UTF-8");
						type = 0x04;
                    } else if (ar instanceof SecureChars) {
                        if(hasStringLengthCorrection) target[--tail] = 32;
						data = SecureChars.toBytes((SecureChars) ar);
                        type = 0x04;
                    } else if(ar instanceof SecureBytes) {
						data = ((SecureBytes) ar).getBytes();
						type = 0x52;
					} else if (ar instanceof byte[]){
						data = (byte[])ar;
						type = 0x52;
					} else if (ar instanceof Long) {
						data = ((Long) ar).toString().getBytes("UTF-8");
						type = 0x51;
					} else if (ar instanceof Double) {
						data = ((Double) ar).toString().getBytes("UTF-8");
						type = 0x53;
					}

					tail -= data.length;
					System.arraycopy(data, 0, target, tail, data.length);
					// A plain byte[] argument is itself the data array here, so encoding zeroes
					// the caller's array; Strings and numbers are converted to new arrays first.
					if(!(ar instanceof SecureBytes)) { // SecureBytes are not wiped
						Arrays.fill(data, (byte) 0);
					}

					// This length includes the padding space written above.
					if (type == 0x04 && hasStringLengthCorrection)
						tail = writeLength(target, tail, data.length + 1);
					else
						tail = writeLength(target, tail, data.length);

					target[--tail] = type;
				}
			}
		}

		return tail;
	}

	private static int utf8Length(String str) {
		try {
			return str.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			return str.toString().getBytes().length;
		}
	}

	/**
	 * Writes one byte for lengths up to 127, otherwise 0x81 to 0x84 followed by big-endian bytes.
	 * Low bytes go first because writing runs backwards, so 300 reads forward as 0x82 0x01 0x2C.
	 */
	private static int writeLength(byte[] target, int tail, int len) {

		if (len <= 127) {
			target[--tail] = (byte) (len);
		} else if (len <= 255) {
			target[--tail] = (byte) (len);
			target[--tail] = (byte) (0x81);
		} else if (len <= 65535) {
			target[--tail] = (byte) (len & 0x000000ff);
			target[--tail] = (byte) ((len & 0x0000ff00) >> 8);
			target[--tail] = (byte) (0x82);
		} else if (len <= 16777215) {
			target[--tail] = (byte) (len & 0x000000ff);
			target[--tail] = (byte) ((len & 0x0000ff00) >> 8);
			target[--tail] = (byte) ((len & 0x00ff0000) >> 16);
			target[--tail] = (byte) (0x83);
		} else {
			target[--tail] = (byte) (len & 0x000000ff);
			target[--tail] = (byte) ((len & 0x0000ff00) >> 8);
			target[--tail] = (byte) ((len & 0x00ff0000) >> 16);
			target[--tail] = (byte) ((len & 0xff000000) >> 24);
			target[--tail] = (byte) (0x84);
		}

		return tail;
	}


	public static byte[] encode(Object ar)  throws UnsupportedEncodingException {

		int totalSize = encodedSize(ar, true);

		byte[] target = new byte[totalSize];

		// tail ends at 0 when the size pass and the write pass agree.
		encodeInto(ar, true, target, target.length);

		return target;
	}


	/**
	 * Moves the cursor past the length field; a first byte of 128 or above 132 yields 0 and
	 * consumes only that byte.
	 */
	private static int readLength(byte[] data, AtomicInteger start) {
		int len = (data[start.getAndIncrement()]) & 0x00FF;

		int value = 0;

		if(len <= 127) {
			value = len;
		} else {
			switch (len) {
				case 129:
					value = value | (data[start.getAndIncrement()] & 0x000000FF);
					break;
				case 130:
					value = value | ((data[start.getAndIncrement()] << 8)  & 0x0000FF00);
					value = value | (data[start.getAndIncrement()] & 0x000000FF);
					break;
				case 131:
					value = value | ((data[start.getAndIncrement()] << 16)  & 0x00FF0000);
					value = value | ((data[start.getAndIncrement()] << 8)  & 0x0000FF00);
					value = value | (data[start.getAndIncrement()] & 0x000000FF);
					break;
				case 132:
					value = value | ((data[start.getAndIncrement()] << 24)  & 0xFF000000);
					value = value | ((data[start.getAndIncrement()] << 16)  & 0x00FF0000);
					value = value | ((data[start.getAndIncrement()] << 8)  & 0x0000FF00);
					value = value | (data[start.getAndIncrement()] & 0x000000FF);
					break;
			}
		}

		return value;
	}

	private static Object decodeValue(byte[] data, AtomicInteger start, boolean stringPadding) {

		Object result = null;

		int type = data[start.getAndIncrement()];

		if(type == 0x30) {

			int seqLen = readLength(data, start);

            int startOffest = start.intValue();

			int endOffest = start.intValue() + seqLen;

			AtomicInteger position = new AtomicInteger(startOffest);

			int arrayLen = 0;

			// Scans the children once with a separate cursor only to count them, so the array can
			// be sized; start still points at the first child afterwards.
			while(position.intValue() < endOffest) {

				int tag = data[position.getAndIncrement()];

				// null is taken to carry exactly one length byte.
				if(tag == 0x05) {
				    ++arrayLen;
                    position.incrementAndGet();
				}
				else if(tag == 0x50) {
                    ++arrayLen;
                    position.incrementAndGet();
                    position.incrementAndGet();
				} else if(tag == 0x52 || tag == 0x51 || tag == 0x02 || tag == 0x04 || tag == 0x30 || tag == 0x53) {
				    ++arrayLen;
					position.addAndGet(readLength(data, position));
				} else {
					// The whole buffer is logged as Base64 before the error is thrown.
					Log.e( "FastDER.TRACE", Base64Codec.encode(data));
					throw sneakyThrow(new Exception("Invalid DER tag " + tag + " @ " + (position.intValue() - 1) + " startOffest=" + startOffest + " endOffset=" + endOffest));
				}

			}

			Object[] array = new Object[arrayLen];

			result = array;

			for(int index = 0; index < array.length; index++) {

			    // Each recursive call moves start past one child, so after the loop start sits at
			    // the end of the sequence.
			    array[index] = decodeValue(data, start, stringPadding);

            }


		} else if (type == 0x05) {

		    // Skips the null's length byte; result stays null.
		    start.incrementAndGet();

		} else if (type == 0x50) {

		    start.incrementAndGet();


            type = data[start.getAndIncrement()];

            // A value byte of 1 gives TRUE; any other byte gives FALSE.
            result = (type == 1 ? Boolean.TRUE : Boolean.FALSE);

		}  else {

			int len = readLength(data, start);

			int offset = start.intValue();

			// The cursor passes the content before it is interpreted, so a tag matched by none of
			// the branches below is skipped and yields null.
			start.addAndGet(len);

			if(type == 0x04) {

				// Drops one trailing space, the padding from encodeInto; a string that itself
				// ended in a space was encoded with two.
				if(stringPadding && (data[(offset + len) - 1] == 32)) {

					len--;

				}

				try {
					result = (len == 0 ? EMPTY : new String(data, offset, len, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw sneakyThrow(e);
				}
                    
			} else if(type == 0x02) {
				// Digits are read in the default charset; malformed text throws
				// NumberFormatException.
				result = Integer.valueOf((new String(data, offset, len)));


			} else if(type == 0x52) {
				byte[] b = new byte[len];
				System.arraycopy(data, offset, b, 0, len);
				
				result = new SecureBytes(b);
			}
			else if(type == 0x51) {
                result = Long.valueOf((new String(data, offset, len)));
			} else if(type == 0x53) {
                result = Double.valueOf((new String(data, offset, len)));
            }

		}

		return result;
	}


	/**
	 * The buffer must start with a sequence; any other top-level value fails the cast to Object[].
	 */
	public static Object[] decode(byte[] ar) {

		return (Object[]) decodeValue(ar, new AtomicInteger(0), true);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original exception propagates unchanged;
		// the RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
