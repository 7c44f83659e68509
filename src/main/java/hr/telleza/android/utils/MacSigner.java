/*
 * Turns a salt and a tree of values into a decimal string of a chosen length by hashing them with
 * SHA-1 and reading digits out of the digest.
 */
package hr.telleza.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MacSigner {

  public static String hashToDigits(int numDigits, String salt, Object[] data) {
    if (numDigits < 0) {
      return null;
    } else {
      MessageDigest digest;
      try {
        digest = MessageDigest.getInstance("SHA-1");
      } catch (NoSuchAlgorithmException e) {
        return null;
      }
      updateDigest(new Object[]{ salt }, digest, 1);
      updateDigest(data, digest, 1);
      byte[] bytes = digest.digest();
      // Each group takes five digest bytes as a 40-bit number and yields up to ten decimal digits,
      // least significant first, so 40 digits use all twenty SHA-1 bytes. For numDigits 0, integer
      // division gives (-1)/10 + 1 = 1 group, but no digit is written and the result is "".
      int numGroups = (numDigits - 1) / 10 + 1;
      byte[] output = new byte[numDigits];
      int outputPos = 0;
      for (int i = 0; i < numGroups; i++) {
        long temp = 0;
        for (int j = 0; j < 5; j++) temp = (temp << 8) | (255 & bytes[5 * i + j]);
        for (int j = 0; j < 10 && outputPos < numDigits; j++, outputPos++) {
          output[outputPos] = (byte)('0' + (temp % 10));
          temp /= 10;
        }
      }
      try {
        return new String(output, "UTF-8");
      } catch (Exception e) {
        return null;
      }
    }
  }

  /**
   * Null elements hash as the text "null" and nested arrays are walked recursively. Other objects
   * hash their toString text through StringUtils.toBytes, which keeps only the low byte of each
   * char.
   */
  private static void updateDigest(Object[] array, MessageDigest digest, int maxLevel) {
    for (int i = 0; i < ArrayUtils.length(array); i++) {
      if (array[i] == null) {
        digest.update("null".getBytes());
      } else if (array[i].getClass().isArray()) {
        updateDigest((Object[])array[i], digest, maxLevel + 1);
      } else if (array[i] instanceof SecureBytes) {
        digest.update(((SecureBytes)array[i]).getBytes());
      } else if (array[i] instanceof SecureChars) {
        digest.update(SecureChars.toBytes((SecureChars)array[i]));
      } else {
        digest.update(StringUtils.toBytes(array[i].toString()));
      }
    }
  }
}
