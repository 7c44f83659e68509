/*
 * Holds eight register bytes for one OtpGenerator. getByte and setByte address indices 0–3, while
 * the upper accessors add 4 to reach indices 4–7, so their index must be 0–3.
 */
package hr.telleza.android.store.impl;

public final class RegisterFile {

  // Owning generator
  final OtpGenerator generator;
  // Register bytes
  private byte[] data;

  public RegisterFile(OtpGenerator generator) {
    this.generator = generator;
    this.data = new byte[8];
  }

  final byte getByte(int index) {
    return this.data[index];
  }

  final void setByte(int index, byte value) {
    this.data[index] = value;
  }

  final byte getUpperByte(int index) {
    return this.data[index + 4];
  }

  final void setUpperByte(int index, byte value) {
    this.data[index + 4] = value;
  }

}
