/*
 * Externalizable record of one application's keys, slot limits, policy settings and generator
 * flags. readExternal must read in exactly the order writeExternal writes: appId, flags, two byte
 * arrays, expiry, slot count with one triple per slot, then the four policy fields. Reading
 * refuses negative counts and grows buffers only as data arrives, so corrupt lengths fail without
 * huge allocations.
 */
package hr.telleza.android.store.impl;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;
import java.util.Arrays;

public final class SnapshotData implements Externalizable {
	public byte[] keyA;
	public byte[] keyB;
	public long expiry;
	public int[] minLengths;
	public int[] maxLengths;
	public boolean[] checkDigits;
	public int checkMethod;
	public int otpLength;
	public boolean appendCheckDigit;
	public int outputMode;
	public long generatorFlags;
	public int appId;

	/**
	 * -1 marks a null array so it reads back as null, distinct from an empty array.
	 */
	private static void writeBytes(ObjectOutput output, byte[] data)
			throws IOException {
		if (data == null) {
			output.writeInt(-1);
		} else {
			output.writeInt(data.length);
			output.write(data);
		}
	}

	/**
	 * Copies at most 8192 bytes per read, so a false large length ends in EOFException instead of
	 * being allocated up front. Example: length 20000 reads up to 8192, 8192 and 3616 bytes;
	 * length 0 returns an empty array.
	 */
	private static byte[] readFully(ObjectInput input, int length)
			throws IOException {
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = input.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0) {
				throw new EOFException();
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}

	private static byte[] readBytes(ObjectInput input) throws IOException {
		byte[] data = null;
		// The first int is normally a length, with -1 for null.
		int version = input.readInt();
		if (version != -1) {
			int magic = ((version >> 16) & 255);
			char ch1 = (char) ((version >> 8) & 255);
			char ch2 = (char) (version & 255);

			// A value with this byte pattern is not a length: one more int is skipped and the
			// array stays null.
			if (magic == 6 && ch1 == '<' && ch2 == 'n') {
				input.readInt();
			} else {
				// Negative values other than -1 and the pattern above are rejected.
				if (version < 0) {
					throw new StreamCorruptedException("Invalid length: " + version);
				}
				data = readFully(input, version);
			}
		}
		return data;
	}

	@Override
	public final void readExternal(ObjectInput in) throws IOException {
		appId = in.readInt();
		generatorFlags = in.readLong();

		keyA = readBytes(in);
		keyB = readBytes(in);

		expiry = in.readLong();

		int slotCount = in.readInt();
		if (slotCount < 0) {
			throw new StreamCorruptedException("Invalid slot count: " + slotCount);
		}
		// Arrays start with at most 64 entries and double as slots are read, capped at slotCount:
		// 200 slots grow through 64, 128 and 200. A huge count from a corrupt stream hits the end
		// of input before large arrays are built.
		int capacity = Math.min(slotCount, 64);
		minLengths = new int[capacity];
		maxLengths = new int[capacity];
		checkDigits = new boolean[capacity];

		for (int i = 0; i < slotCount; i++) {
			if (i == minLengths.length) {
				int grown = (int) Math.min((long) slotCount, minLengths.length * 2L);
				minLengths = Arrays.copyOf(minLengths, grown);
				maxLengths = Arrays.copyOf(maxLengths, grown);
				checkDigits = Arrays.copyOf(checkDigits, grown);
			}
			minLengths[i] = in.readInt();
			maxLengths[i] = in.readInt();
			checkDigits[i] = in.readBoolean();
		}

		checkMethod = in.readInt();
		otpLength = in.readInt();
		appendCheckDigit = in.readBoolean();
		outputMode = in.readInt();
	}

	@Override
	public final void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(appId);
		out.writeLong(generatorFlags);

		writeBytes(out, keyA);
		writeBytes(out, keyB);

		out.writeLong(expiry);

		// The slot count comes from minLengths; maxLengths and checkDigits must be at least as
		// long, and none of the three may be null.
		out.writeInt(minLengths.length);
		for (int i = 0; i < minLengths.length; i++) {
			out.writeInt(minLengths[i]);
			out.writeInt(maxLengths[i]);
			out.writeBoolean(checkDigits[i]);
		}

		out.writeInt(checkMethod);
		out.writeInt(otpLength);
		out.writeBoolean(appendCheckDigit);
		out.writeInt(outputMode);
	}
}
