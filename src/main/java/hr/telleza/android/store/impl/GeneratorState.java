package hr.telleza.android.store.impl;

public final class GeneratorState {

  // Generator instance
  final OtpGenerator generator;
  // State flag
  boolean bufferedFlag;
  // State length
  short bufferedLength;
  // State buffer
  byte[] block;
  byte[] pending;

  public GeneratorState(OtpGenerator generator) {
    this.generator = generator;
    this.block = new byte[10];
    this.pending = new byte[8];
  }

}
