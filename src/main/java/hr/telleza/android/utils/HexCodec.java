/*
 * Converts between bytes or longs and hexadecimal text, writing uppercase digits and accepting
 * either case when parsing.
 */
package hr.telleza.android.utils;

public final class HexCodec {

  public static byte parseHexDigit(char digit) {
    int digitCode;

    // Only the low byte of the char is compared; anything outside 0-9, a-f and A-F gives -1.
    if ((digitCode = digit & 255) >= 48 && digitCode <= 57) {
      return (byte)(digitCode - 48);
    } else if (digitCode >= 97 && digitCode <= 102) {
      return (byte)(10 + (digitCode - 97));
    } else if (digitCode >= 65 && digitCode <= 70) {
      return (byte)(10 + (digitCode - 65));
    }
    return -1;
  }

  private static char toHexDigit(int code) {
    return code > 9 ?
        (char)('A' + (code - 10)) :
        (char)('0' + code);
  }

  public static String toHex(long l) {
    StringBuffer stringbuffer = new StringBuffer();
    for (int i = 0; i < 8; i++) {
      // Bytes are taken from the most significant down, always sixteen digits, so 255 becomes
      // "00000000000000FF".
      int j = (int)((l >>> 8 * (7 - i)) & 255L);
      stringbuffer.append(toHexDigit((j & 240) >> 4));
      stringbuffer.append(toHexDigit(j & 15));
    }
    return stringbuffer.toString();
  }

  public static String toHex(byte[] buf) {
    // A null array gives an empty string.
    StringBuffer stringbuffer = new StringBuffer(buf != null ? buf.length * 2 : 0);
    for (int i = 0; buf != null && i < buf.length; i++) {
      int j = 255 & buf[i];
      stringbuffer.append(toHexDigit((j & 240) >> 4));
      stringbuffer.append(toHexDigit(j & 15));
    }
    return stringbuffer.toString();
  }

  public static byte[] fromHex(String s) {
    // Odd-length input gets a leading zero, so "ABC" parses as "0ABC" into bytes 0x0A and 0xBC.
    // The loop steps two characters per pass.
    if (s.length() % 2 == 1) {
      s = "0" + s;
    }
    int i = s.length();
    byte[] ar = new byte[(i + 1) / 2];
    for (int j = 0; j < i; j++) {
      ar[j / 2] =
          (byte)(parseHexDigit(s.charAt(j)) << 4 | parseHexDigit(s.charAt(j + 1)));
      j++;
    }
    return ar;
  }
}
