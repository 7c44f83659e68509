/*
 * Computes a one-time password from up to eight challenge strings, register bytes, a time value
 * and DES keys, with each step switched on or off by bits in flags. generate resets the working
 * block held in the shared GeneratorState and XORs register bytes or a shifted time value into it.
 * It then folds each challenge into the block with DES under keyA, either one block per challenge
 * or as a chained byte stream whose leftover bytes wait in pending. computeOtp turns the final
 * block into digits or hex characters according to policy.outputMode, and generate may append a
 * check digit. validateChallenges uppercases the challenges in place and checks them, and the hex
 * parsing in generate relies on that uppercase form.
 */
package hr.telleza.android.store.impl;

import hr.telleza.android.utils.HexCodec;
import hr.telleza.android.utils.SecureChars;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class OtpGenerator extends TokenBase {

  private static final byte[] SBOX = new byte[]{
      //0    1    2    3    4    5    6    7
      //8    9    A    B    C    D    E    F     +
      (byte) 0x92, (byte) 0x82, (byte) 0x55, (byte) 0x23, (byte) 0x90, (byte) 0x71, (byte) 0x22, (byte) 0x63,    // 00
      (byte) 0x37, (byte) 0x25, (byte) 0xFE, (byte) 0xFF, (byte) 0xFA, (byte) 0xFB, (byte) 0xFC, (byte) 0xFD,    // 08
      (byte) 0x59, (byte) 0x53, (byte) 0x06, (byte) 0x44, (byte) 0x79, (byte) 0x75, (byte) 0x88, (byte) 0x13,    // 10
      (byte) 0x64, (byte) 0x36, (byte) 0xEF, (byte) 0xEA, (byte) 0xEB, (byte) 0xEC, (byte) 0xED, (byte) 0xEE,    // 18
      (byte) 0x34, (byte) 0x46, (byte) 0x35, (byte) 0x21, (byte) 0x57, (byte) 0x27, (byte) 0x20, (byte) 0x65,    // 20
      (byte) 0x77, (byte) 0x03, (byte) 0xDA, (byte) 0xDB, (byte) 0xDC, (byte) 0xDD, (byte) 0xDE, (byte) 0xDF,    // 28
      (byte) 0x10, (byte) 0x78, (byte) 0x81, (byte) 0x49, (byte) 0x84, (byte) 0x01, (byte) 0x32, (byte) 0x96,    // 30
      (byte) 0x11, (byte) 0x02, (byte) 0xCB, (byte) 0xCC, (byte) 0xCD, (byte) 0xCE, (byte) 0xCF, (byte) 0xCA,    // 38
      (byte) 0x04, (byte) 0x24, (byte) 0x00, (byte) 0x54, (byte) 0x45, (byte) 0x72, (byte) 0x87, (byte) 0x09,    // 40
      (byte) 0x73, (byte) 0x83, (byte) 0xBC, (byte) 0xBD, (byte) 0xBE, (byte) 0xBF, (byte) 0xBA, (byte) 0xBB,    // 48
      (byte) 0x76, (byte) 0x98, (byte) 0x12, (byte) 0x42, (byte) 0x38, (byte) 0x33, (byte) 0x94, (byte) 0x05,    // 50
      (byte) 0x91, (byte) 0x86, (byte) 0xAD, (byte) 0xAE, (byte) 0xAF, (byte) 0xAA, (byte) 0xAB, (byte) 0xAC,    // 58
      (byte) 0x28, (byte) 0x39, (byte) 0x68, (byte) 0x47, (byte) 0x15, (byte) 0x56, (byte) 0x60, (byte) 0x17,    // 60
      (byte) 0x99, (byte) 0x07, (byte) 0x9E, (byte) 0x9F, (byte) 0x9A, (byte) 0x9B, (byte) 0x9C, (byte) 0x9D,    // 68
      (byte) 0x26, (byte) 0x18, (byte) 0x50, (byte) 0x74, (byte) 0x93, (byte) 0x89, (byte) 0x70, (byte) 0x61,    // 70
      (byte) 0x31, (byte) 0x58, (byte) 0x8F, (byte) 0x8A, (byte) 0x8B, (byte) 0x8C, (byte) 0x8D, (byte) 0x8E,    // 78
      (byte) 0x16, (byte) 0x69, (byte) 0x30, (byte) 0x08, (byte) 0x43, (byte) 0x85, (byte) 0x67, (byte) 0x62,    // 80
      (byte) 0x95, (byte) 0x48, (byte) 0x7A, (byte) 0x7B, (byte) 0x7C, (byte) 0x7D, (byte) 0x7E, (byte) 0x7F,    // 88
      (byte) 0x52, (byte) 0x66, (byte) 0x14, (byte) 0x29, (byte) 0x19, (byte) 0x97, (byte) 0x51, (byte) 0x40,    // 90
      (byte) 0x80, (byte) 0x41, (byte) 0x6B, (byte) 0x6C, (byte) 0x6D, (byte) 0x6E, (byte) 0x6F, (byte) 0x6A,    // 98
      (byte) 0xE5, (byte) 0xF4, (byte) 0xA3, (byte) 0xB2, (byte) 0xC1, (byte) 0xD0, (byte) 0xE9, (byte) 0xF8,    // A0
      (byte) 0xA7, (byte) 0xB6, (byte) 0x5C, (byte) 0x5D, (byte) 0x5E, (byte) 0x5F, (byte) 0x5A, (byte) 0x5B,    // A8
      (byte) 0xF5, (byte) 0xA4, (byte) 0xB3, (byte) 0xC2, (byte) 0xD1, (byte) 0xE0, (byte) 0xF9, (byte) 0xA8,    // B0
      (byte) 0xB7, (byte) 0xC6, (byte) 0x4D, (byte) 0x4E, (byte) 0x4F, (byte) 0x4A, (byte) 0x4B, (byte) 0x4C,    // B8
      (byte) 0xA5, (byte) 0xB4, (byte) 0xC3, (byte) 0xD2, (byte) 0xE1, (byte) 0xF0, (byte) 0xA9, (byte) 0xB8,    // C0
      (byte) 0xC7, (byte) 0xD6, (byte) 0x3E, (byte) 0x3F, (byte) 0x3A, (byte) 0x3B, (byte) 0x3C, (byte) 0x3D,    // C8
      (byte) 0xB5, (byte) 0xC4, (byte) 0xD3, (byte) 0xE2, (byte) 0xF1, (byte) 0xA0, (byte) 0xB9, (byte) 0xC8,    // D0
      (byte) 0xD7, (byte) 0xE6, (byte) 0x2F, (byte) 0x2A, (byte) 0x2B, (byte) 0x2C, (byte) 0x2D, (byte) 0x2E,    // D8
      (byte) 0xC5, (byte) 0xD4, (byte) 0xE3, (byte) 0xF2, (byte) 0xA1, (byte) 0xB0, (byte) 0xC9, (byte) 0xD8,    // E0
      (byte) 0xE7, (byte) 0xF6, (byte) 0x1A, (byte) 0x1B, (byte) 0x1C, (byte) 0x1D, (byte) 0x1E, (byte) 0x1F,    // E8
      (byte) 0xD5, (byte) 0xE4, (byte) 0xF3, (byte) 0xA2, (byte) 0xB1, (byte) 0xC0, (byte) 0xD9, (byte) 0xE8,    // F0
      (byte) 0xF7, (byte) 0xA6, (byte) 0x0B, (byte) 0x0C, (byte) 0x0D, (byte) 0x0E, (byte) 0x0F, (byte) 0x0A     // F8
  };

  // General key
  protected KeyEntry keys;

  // Token state
  protected GeneratorState state;

  // Internal registers
  protected RegisterFile registers;

  protected int flags;

  byte[] padding;

  /**
   * Computes the check digit over every character of data.
   */
  static char computeCheckDigit(int checkMethod, SecureChars data) {

    return OtpGenerator.computeCheckDigit(checkMethod, data, data.length());
  }

  /**
   * Each hex value is added to result, reduced by radix, doubled and reduced by modulus; the final
   * digit is modulus minus result, with radix mapped to 0. For example, with checkMethod 1 on
   * "12": 10+1=11→1, doubled 2; 2+2=4, doubled 8; 11-8=3 gives '3'. Method 0 uses radix 16 and
   * modulus 17 and can yield 'A'–'F'.
   */
  private static char computeCheckDigit(int checkMethod, SecureChars data, int length) {

    byte modulus;
    byte radix;

    if (checkMethod != 0) {
      radix = 10;
      modulus = 11;
    } else {
      radix = 16;
      modulus = (byte) 17;
    }

    byte result = radix;

    for (int i = 0; i < length; i++) {
      byte temp = HexCodec.parseHexDigit(data.charAt(i));
      // A character that is not a hex digit stops the computation and returns '?' instead of a
      // digit.
      if (temp < 0) {
        return '?';
      }

      result += temp;
      if (result > radix) {
        result -= radix;
      }

      result = (byte) (result << 1);
      if (result > modulus) {
        result -= modulus;
      }
    }

    result = (byte) (modulus - result);
    if (result == radix) {
      result = 0;
    }

    // Maps 0–9 to '0'–'9' and 10 and above to 'A' onward.
    return (result >= 10) ? (char) (result + 'A' - 10) : (char) (result + '0');
  }

  /**
   * Works only on block[0..7], except in outputMode 2, which fills all ten bytes of the block
   * before the 20 nibbles are turned into characters.
   */
  private SecureChars computeOtp(byte randomByte, long time) {

    byte[] bin = new byte[8];
    byte[] nib = new byte[20];
    byte[] out = new byte[20];

    // Second key usage (DES decryption with key B)
    if (keys.hasKeyB) {
      // With keyB present, the block is DES-decrypted under keyB here and then encrypted under
      // keyA below.
      try {
        byte[] temp = new byte[8];
        System.arraycopy(this.state.block, 0, temp, 0, temp.length);
        temp = decryptDes(keys.keyB, temp);
        System.arraycopy(temp, 0, this.state.block, 0, temp.length);
      } catch (Exception ignored) {
      }
    }

    // Enciphering (DES)
    if (keys.hasKeyB || isPadded()) {
      byte[] temp = new byte[8];
      System.arraycopy(this.state.block, 0, temp, 0, temp.length);
      temp = encryptDes(keys.keyA, temp);
      System.arraycopy(temp, 0, this.state.block, 0, temp.length);
    }

    // XOR first half code with the second half before output
    if ((this.flags & 0x800) != 0) {
      // Flag 0x800 folds the second half into the first half, so the leading four bytes depend on
      // all eight.
      this.state.block[0] ^= this.state.block[4];
      this.state.block[1] ^= this.state.block[5];
      this.state.block[2] ^= this.state.block[6];
      this.state.block[3] ^= this.state.block[7];
    }

    // Numeric operations
    if (this.policy.outputMode == 2) {
      // Reads each half as an unsigned big-endian 32-bit number. The largest, 4294967295, has ten
      // decimal digits, so ten digits per half always fit; for example 258 gives the nibbles
      // 0000000258.
      long acc0 = 0;
      for (int i = 0; i < 4; i++) {
        acc0 = (acc0 << 8) + (this.state.block[i] & 0xFF);
      }

      long acc1 = 0;
      for (int i = 0; i < 4; i++) {
        acc1 = (acc1 << 8) + (this.state.block[i + 4] & 0xFF);
      }

      for (int i = 0; i < 10; i++) {
        nib[9 - i] = (byte) (acc0 % 10);
        acc0 /= 10;
      }

      for (int i = 0; i < 10; i++) {
        nib[19 - i] = (byte) (acc1 % 10);
        acc1 /= 10;
      }

      for (int i = 0; i < 10; i++) {
        // Packs the 20 decimal nibbles two per byte into block[0..9], which is why the block is
        // ten bytes long.
        this.state.block[i] = (byte) ((nib[2 * i] << 4) + nib[2 * i + 1]);
      }

    } else if (isNumericMode())

    {
      // XOR half blocks
      this.state.block[2] ^= this.state.block[0];
      // Folds byte 0 into 2, 1 into 3, 6 into 4 and 7 into 5 before the S-box stage reads bytes
      // 4–6.
      this.state.block[3] ^= this.state.block[1];
      this.state.block[4] ^= this.state.block[6];
      this.state.block[5] ^= this.state.block[7];

      // Convert binary to numeric
      if (this.policy.outputMode == 1) {
        // Decimalizes each nibble A–F by subtracting 6, so it becomes 4–9. For example, 0xBC
        // becomes 0x5C after the high-nibble step and then 0x56.
        for (int i = 0; i < 8; i++) {
          if ((this.state.block[i] & 0xF0) >= 0xA0) {
            this.state.block[i] = (byte) ((this.state.block[i] & 0xFF) - 0x60);
          }

          if ((this.state.block[i] & 0x0F) >= 0x0A) {
            this.state.block[i] = (byte) ((this.state.block[i] & 0xFF) - 0x06);
          }
        }
      }

      // Add random
      this.state.block[6] = (byte) randomByte;

      // S-Box building blocks
      byte[] triple = new byte[]{this.state.block[4], this.state.block[5], this.state.block[6]};
      // Mixes bytes 4, 5 and the random byte just placed in 6 through sbox, then writes the three
      // results back.
      triple = sbox(triple);

      this.state.block[4] = triple[0];
      this.state.block[5] = triple[1];
      this.state.block[6] = triple[2];

      // Shift out nibbles down to the output length
      if (this.policy.otpLength < 14) {
        // Each pass shifts the whole 8-byte block left by one nibble, 14 - otpLength times. The
        // first otpLength nibbles then end at nibble 13, the last nibble of block[6]; for
        // otpLength 6 that is exactly the S-box output.
        for (int i = 0; i < 14 - this.policy.otpLength; i++) {
          for (int j = 0; j < 8; j++) {
            if (j < 7) {
              this.state.block[j] = (byte) ((((this.state.block[j] & 0xFF) << 4) | ((this.state.block[j + 1] & 0xFF) >> 4)));
            } else {
              this.state.block[j] = (byte) (((this.state.block[j] & 0xFF) << 4));
            }
          }
        }
      }

    } else {
      // Convert binary to numeric
      if (this.policy.outputMode == 1) {
        // Here a byte of 0xA0 or more loses 0xA0, and a low nibble of 0xA or more loses 0xA. For
        // example, 0xBC becomes 0x1C and then 0x12, so each nibble ends up in 0–9.
        for (int i = 0; i < 8; i++) {
          if ((this.state.block[i] & 0xFF) >= 0xA0) {
            this.state.block[i] = (byte) ((this.state.block[i] & 0xFF) - 0xA0);
          }

          if ((this.state.block[i] & 0x0F) >= 0x0A) {
            this.state.block[i] = (byte) ((this.state.block[i] & 0xFF) - 0x0A);
          }
        }
      }

      // Add time digit
      if (isLengthEncoded()) {
        // Replaces the high nibble of byte 0 with the last decimal digit of the time value
        // computed in generate.
        this.state.block[0] = (byte) ((time % 10) << 4 | (this.state.block[0] & 0x0F));
      }

      // Add register data
      if (usesSecondHalf()) {
        // Replaces the low nibble of byte 0 with the first four register bytes, read as an
        // unsigned big-endian number, mod 10.
        long acc = 0;

        for (int i = 0; i < 4; i++) {
          acc = (acc << 8) | this.registers.getByte(i) & 0xFF;
        }

        this.state.block[0] = (byte) ((this.state.block[0] & 0xF0) | acc % 10);
      }

      // Add register values
      if ((this.flags & 0x400) != 0) {
        // Combines the upper and lower register bytes with the block. In outputMode 1 each nibble
        // is added mod 10, so 0x78 with 0x35 gives (0x70+0x30)%160=0 and (8+5)%10=3, which is
        // 0x03; the other modes XOR.
        bin[0] = this.registers.getUpperByte(0);
        bin[1] = this.registers.getUpperByte(1);
        bin[2] = this.registers.getUpperByte(2);
        bin[3] = this.registers.getUpperByte(3);
        bin[4] = this.registers.getByte(0);
        bin[5] = this.registers.getByte(1);
        bin[6] = this.registers.getByte(2);
        bin[7] = this.registers.getByte(3);

        for (int i = 0; i < 8; i++) {
          if (this.policy.outputMode == 1) {
            this.state.block[i] = (byte) (((this.state.block[i] & 0xf0) + (bin[i] & 0xf0)) % 160 + ((this.state.block[i] & 0x0f) + (bin[i] & 0x0f)) % 10);
          } else {
            this.state.block[i] ^= bin[i];
          }
        }
      }
    }

    // Expand nibbles to hex characters
    for (int i = 0; i < 20; i++) {
      // Even indices take the high nibble and odd indices the low one. Values 10–15 add 0x37 to
      // become 'A'–'F'.
      byte temp = (byte) ((i & 1) != 0 ? (this.state.block[i >> 1] & 0x0F) : ((this.state.block[i >> 1] & 0xFF) >> 4));
      out[i] = (byte) ((temp < 10) ? temp + 0x30 : temp + (0x37));
    }

    // outputMode 2 keeps the last otpLength of the 20 characters, the low decimal digits; the
    // other modes keep the first otpLength characters.
    return (this.policy.outputMode == 2) ? SecureChars.fromBytes(out, 20 - this.policy.otpLength, this.policy.otpLength) : SecureChars.fromBytes(out, 0, this.policy.otpLength);
  }

  /**
   * Encrypts exactly one 8-byte block with DES in ECB mode without padding; checked crypto
   * exceptions come back wrapped in RuntimeException.
   */
  private static byte[] encryptDes(byte[] key, byte[] inData) {
    try {
      Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));

      return cipher.doFinal(inData);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Decrypts one 8-byte block in the same way as encryptDes and wraps its exceptions the same way.
   */
  private static byte[] decryptDes(byte[] key, byte[] inData) {
    try {
      Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));

      return cipher.doFinal(inData);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private boolean isPadded() {
    return (this.flags & 0x100) != 0;
  }

  /**
   * The pad nibble, 0–15, taken from flag bits 4–7 and used to fill short challenges.
   */
  private int getDigitPad() {
    return (this.flags & 0xf0) >> 4;
  }

  /**
   * The two one-element arrays carry the random byte and the time value from the mode branches to
   * computeOtp; both stay 0 when neither branch sets them.
   */
  final SecureChars generate(String[] challenge, long currentTime) {
    long[] time = new long[1];
    byte[] r = new byte[1];
    time[0] = 0;
    r[0] = 0;

    // Clears pending, bufferedLength and block[0..7] on each call, so chained data never carries
    // over between calls.
    for (int i = 0; i < this.state.pending.length; i++) {
      this.state.pending[i] = 0;
    }

    this.state.bufferedLength = 0;

    for (int i = 0; i < 8; i++) {
      this.state.block[i] = 0;
    }

    // Add register values
    if (hasFirstXor()) {
      this.state.block[0] ^= this.registers.getByte(0);
      this.state.block[1] ^= this.registers.getByte(1);
      this.state.block[2] ^= this.registers.getByte(2);
      this.state.block[3] ^= this.registers.getByte(3);
    }

    if (hasSecondXor()) {
      this.state.block[4] ^= this.registers.getUpperByte(0);
      this.state.block[5] ^= this.registers.getUpperByte(1);
      this.state.block[6] ^= this.registers.getUpperByte(2);
      this.state.block[7] ^= this.registers.getUpperByte(3);
    }

    // In numeric mode, byte 7 (first overwritten by byte 6 when flag 0x8000 is set) becomes the
    // random byte that computeOtp places into block[6].
    if (isNumericMode()) {
      if (((this.flags & 0x8000) != 0)) {
        this.state.block[7] = this.state.block[6];
      }

      r[0] = this.state.block[7];

    } else if (isLengthEncoded()) {
      // The +4 and -4 cancel, so the shift is the low four flag bits; for example, 100 >> 5 gives
      // 3. The low 32 bits are XORed big-endian into bytes 4–7.
      time[0] = (currentTime >> (((this.flags & 0x0f) + 4) - 4));
      this.state.block[4] ^= (byte) ((time[0] >> 24) & 0xFF);
      this.state.block[5] ^= (byte) ((time[0] >> 16) & 0xFF);
      this.state.block[6] ^= (byte) ((time[0] >> 8) & 0xFF);
      this.state.block[7] ^= (byte) (time[0] & 0xFF);
    }

    int counter = 0;
    while (true) {

      // With no slots and the padded flag set, the body is skipped, and the exit check below ends
      // the loop because counter reaches settings.size() of 0.
      if (settings.size() != 0 || !isPadded()) {
        byte[] tempData;
        // A slot with a check digit drops the challenge's last character, so only the payload is
        // encoded.
        if (settings.hasCheckDigit(counter)) {
          tempData = challenge[counter].substring(0, challenge[counter].length() - 1).getBytes();
        } else {
          tempData = challenge[counter].getBytes();
        }

        byte[] temp = new byte[32];
        int length = tempData.length;

        // Flag 0x400000 selects between one DES block per challenge (clear) and a chained byte
        // stream with carried-over bytes (set). Flag bits 18–19 choose the encoding.
        if (((this.flags & 0x400000) == 0)) {
          switch (((this.flags & 0xC0000) >> 18)) {
            case 0: {
              // Hexadecimal text
              for (int i = 0; i < length; i++) {
                if ((i & 1) != 0) {
                  // Packs hex digits left-aligned, two per byte, and fills the rest of the 16
                  // nibbles with the pad nibble. "1A3" with pad F gives 1A 3F FF FF FF FF FF FF.
                  temp[i >> 1] = (byte) (temp[i >> 1] | (tempData[i] - ((tempData[i] > 0x39) ? 0x37 : 0x30)));
                } else {
                  temp[i >> 1] = (byte) ((tempData[i] - ((tempData[i] > 0x39) ? 0x37 : 0x30)) << 4);
                }
              }

              // Padding
              for (int i = length; i < 16; i++) {
                if ((i & 1) != 0) {
                  temp[i >> 1] |= getDigitPad();
                } else {
                  temp[i >> 1] = (byte) (getDigitPad() << 4);
                }
              }
            }
            break;

            case 1: {
              // Numeric
              for (int i = 0; i < length; i++) {
                // Copies at most 8 raw character codes and fills missing bytes with the pad nibble
                // in both halves, for example 0xFF for pad F.
                temp[i] = tempData[i];
                if (i == 7) {
                  break;
                }
              }

              // Padding
              for (int i = length; i < 8; i++) {
                temp[i] = (byte) ((getDigitPad()) | getDigitPad() << 4);
              }
            }
            break;

            case 2: {
              // Text
              for (int i = 0; i < length; i++) {
                temp[i] = tempData[i];
                if (i == 7) {
                  break;
                }
              }

              // Padding
              for (int i = length; i < 8; i++) {
                // Pads with the ASCII digit character for the pad nibble, for example '5' (0x35)
                // for pad 5.
                temp[i] = (byte) (getDigitPad() | 0x30);
              }
            }
            break;

            case 3: {
              // Hexadecimal numeric text
              for (int i = 0; i < 16 - length; i++) {
                if ((i & 1) != 0) {
                  temp[i >> 1] |= getDigitPad();
                } else {
                  temp[i >> 1] = (byte) (getDigitPad() << 4);
                }
              }


              for (int i = 16 - length; i < 16; i++) {
                if ((i & 1) != 0) {
                  temp[i >> 1] = (byte) (temp[i >> 1] | (tempData[i + length - 16] - ((tempData[i + length - 16] > 0x39) ? 0x37 : 0x30)));
                } else {
                  temp[i >> 1] = (byte) ((tempData[i + length - 16] - ((tempData[i + length - 16] > 0x39) ? 0x37 : 0x30)) << 4);
                }
              }
            }
            break;
          }

          // XOR first half of block
          if ((this.flags & 0x20000) != 0) {
            // Flags 0x20000 and 0x10000 pick which half of the encoded challenge is XORed into the
            // block.
            this.state.block[0] ^= temp[0];
            this.state.block[1] ^= temp[1];
            this.state.block[2] ^= temp[2];
            this.state.block[3] ^= temp[3];
          }

          // XOR second half of block
          if ((this.flags & 0x10000) != 0) {
            this.state.block[4] ^= temp[4];
            this.state.block[5] ^= temp[5];
            this.state.block[6] ^= temp[6];
            this.state.block[7] ^= temp[7];
          }

          // Enciphering
          byte[] temp2 = new byte[8];
          // Encrypting once per challenge chains the challenges, because each XOR lands on the
          // previous ciphertext.
          System.arraycopy(this.state.block, 0, temp2, 0, temp2.length);
          temp2 = encryptDes(keys.keyA, temp2);
          System.arraycopy(temp2, 0, this.state.block, 0, temp2.length);
        } else {
          // Add previous pending data if exists
          for (int i = 0; i < this.state.bufferedLength; i++) {
            // Starts the stream with bytes left over from the previous challenge in this call,
            // then appends the new bytes with lowercase a–f (97–102) uppercased.
            temp[i] = this.state.pending[i];
          }

          // Add new data to buffer
          for (int i = 0; i < length; i++) {
            temp[this.state.bufferedLength + i] = tempData[i];
            if ((temp[this.state.bufferedLength + i] >= 97) && (temp[this.state.bufferedLength + i] <= 102)) {
              temp[this.state.bufferedLength + i] -= 32;
            }
          }

          length += this.state.bufferedLength;
          int i = 0;

          // Without bufferedFlag, appends 0–3 bytes from padding, the count taken from flag bits
          // 20–21. With it, pads up to a multiple of 8: length 5 gets 3 bytes, each built from
          // flag bits 16–19 and the pad nibble.
          if (!this.state.bufferedFlag) {
            // Pad with stored padding bytes
            for (i = 0; i < ((this.flags & 0x300000) >> 20); i++) {
              temp[i + length] = padding[i];
            }
          } else {
            // Pad to a full block with flag defined characters
            for (i = 0; (i + length) % 8 != 0; i++) {
              temp[i + length] = (byte) ((((this.flags & 0xf0000) >> 16) << 4) + getDigitPad());
            }
          }
          length += i;

          // Remember the number of pending bytes
          if (length > 8) {
            this.state.bufferedLength = (short) (length % 8);
          } else {
            this.state.bufferedLength = 0;
          }

          // Compute DES
          while (length >= 8) {
            // XOR data into block
            for (int j = 0; j < 8; j++) {
              // XOR-then-encrypt for each full 8-byte block, so every block depends on all earlier
              // ones.
              this.state.block[j] ^= temp[j];
            }

            // Compute
            byte[] temp2 = new byte[8];
            System.arraycopy(this.state.block, 0, temp2, 0, temp2.length);
            temp2 = encryptDes(this.keys.keyA, temp2);
            System.arraycopy(temp2, 0, this.state.block, 0, temp2.length);

            length -= 8;
            if (length >= 8) {
              // Shift buffer
              for (int j = 0; j < length; j++) {
                // Shifts down only while another full block follows, so after the last block any
                // remainder still starts at index 8.
                temp[j] = temp[j + 8];
              }
            }
          }

          // Store pending data
          if (this.state.bufferedLength != 0) {
            for (int j = 0; j < length; j++) {
              // Reads from index 8 because the final block was not shifted out. For 21 bytes, the
              // pending bytes are the original 16–20.
              this.state.pending[j] = temp[j + 8];
            }
          }
        }
      }

      counter++;

      // At most eight challenges are processed.
      if (counter >= 8) {
        break;
      }

      // Also stops at the end of the slots or the array, or at a null, empty or space-led
      // challenge.
      if (counter >= this.settings.size() || counter >= challenge.length || challenge[counter] == null || challenge[counter].length() == 0 || (challenge[counter].charAt(0) == ' ')) {
        break;
      }
    }

    // Final computing
    SecureChars result = computeOtp(r[0], time[0]);

    if (policy.appendCheckDigit) {
      // The check digit uses outputMode as the check method, so mode 0 yields a hex-style digit
      // and any other mode a decimal one.
      result.pad(computeCheckDigit(policy.outputMode, result), 1);
    }

    return result;
  }

  @Override
  void init(KeyEntry key, SlotTable settings, PolicyParams policy) {
    super.init(key, settings, policy);

    if (key != null && key instanceof KeyEntry) {
      this.keys = key;
    }

    // Three bytes cover the largest count, 3, that flag bits 20–21 can request in chained padding.
    this.padding = new byte[3];
  }

  /**
   * Requires exactly three bytes and throws IllegalArgumentException otherwise. Each of six rounds
   * substitutes every byte through SBOX and then rotates the 24-bit value right by one nibble.
   */
  private static byte[] sbox(byte[] buffer) {
    if (buffer.length != 3) {
      throw new IllegalArgumentException();
    }

    byte[] block = new byte[3];
    block[0] = buffer[0];
    block[1] = buffer[1];
    block[2] = buffer[2];

    for (int i = 0; i < 6; i++) {
      block[0] = SBOX[block[0] & 0xFF];
      block[1] = SBOX[block[1] & 0xFF];
      block[2] = SBOX[block[2] & 0xFF];

      // Saves the low nibble of byte 2 before it is overwritten; it becomes the top nibble of byte
      // 0.
      byte temp = (byte) (block[2] & 0x0f);
      block[2] = (byte) (((block[1] & 0xf) << 4) + ((block[2] & 0xf0) >> 4));
      block[1] = (byte) (((block[0] & 0xf) << 4) + ((block[1] & 0xf0) >> 4));
      block[0] = (byte) (((temp & 0xf) << 4) + ((block[0] & 0xf0) >> 4));
    }

    return block;
  }

  /**
   * Besides throwing on bad input, it uppercases each checked challenge in the caller's array.
   */
  final void validateChallenges(String[] challenge) {
    int i, j;

    try {
      // Check challenge counter for proper format
      if (this.settings.size() < 0 || this.settings.size() > 8 || challenge.length == 0) {
        throw new Exception("Number of challenges wrong.");
      }

      // Check too many challenges
      if (challenge.length > this.settings.size()) {
        throw new Exception("Number of challenges wrong.");
      }

      // Check count min and max boundaries
      int count = Math.min(this.settings.size(), challenge.length);

      // Checking ends at the first null or empty challenge, which matches where generate stops.
      for (i = 0; i < count && challenge[i] != null && challenge[i].length() != 0; i++) {
        // Get presentation structure
        int min = this.settings.getMinLength(i);
        int max = this.settings.getMaxLength(i);

        // Check minimum boundaries
        if (min <= 0 || min > 16) {
          throw new Exception("Min length not allowed.");
        }

        // Check maximum boundaries
        if (max > 16 || max <= 0) {
          throw new Exception("Max length not allowed.");
        }

        // Check min length
        if ((challenge[i].length() - this.settings.checkDigitLength(i)) < min) {
          throw new Exception("Length too small.");
        }

        // Check max length
        if ((challenge[i].length() - this.settings.checkDigitLength(i)) > max) {
          throw new Exception("Length too big.");
        }

        // Check characters
        challenge[i] = challenge[i].toUpperCase();
        for (j = 0; j < challenge[i].length(); j++) {
          char ch = challenge[i].charAt(j);
          if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F')) {
            continue;
          }

          throw new Exception("Contains not hexadecimal character.");
        }

        // Check checkdigit
        if (this.settings.hasCheckDigit(i)) {
          // Recomputes the digit over all but the last character with settings.checkMethod and
          // compares it with the last character.
          char given = challenge[i].charAt(challenge[i].length() - 1);
          char computed = computeCheckDigit(this.settings.checkMethod, SecureChars.fromString(challenge[i]), challenge[i].length() - 1);
          if (given != computed) {
            throw new Exception("Checkdigit wrong.");
          }
        }
      }
    } catch (Throwable e) {
      // Rethrows the checked Exception unchecked through the generic cast in rethrow, so callers
      // receive it with its message although the method declares no exception.
      throw rethrow(e);
    }
  }

  /**
   * Each helper below tests one fixed bit of flags.
   */
  protected boolean isNumericMode() {
    return (this.flags & 0x200) != 0;
  }

  protected boolean isLengthEncoded() {
    return (this.flags & 0x8000) != 0;
  }

  protected boolean usesSecondHalf() {
    return (this.flags & 0x2000) != 0;
  }

  public final int getFlags() {
    return flags;
  }

  protected final boolean hasFirstXor() {
    return (this.flags & 0x4000) != 0;
  }

  protected final boolean hasSecondXor() {
    return (this.flags & 0x1000) != 0;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
