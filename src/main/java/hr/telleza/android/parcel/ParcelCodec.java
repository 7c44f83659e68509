/*
 * Encodes single values into an Android Parcel as tagged records and decodes them back, so
 * writeObject and readObject must stay in step. Each record opens with one int whose top byte is
 * the type tag and whose low 24 bits hold a length, a small value or zero. Lengths at or above
 * EXTENDED_MARKER put the marker in that field and the real length in the next int. Arrays recurse
 * element by element, so nested and mixed arrays become a tree of records. Boolean, byte, char and
 * short values live entirely in the header.
 */
package hr.telleza.android.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.utils.SecureBytes;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ParcelCodec {
	/**
	 * Low 24 bits of a header; the top 8 bits hold the type tag.
	 */
	private static final int LENGTH_MASK = 0xFFFFFF;
	/**
	 * Header value meaning the true length follows in its own int, so a length such as 16,000,000
	 * is not cut to 24 bits.
	 */
	private static final int EXTENDED_MARKER = 0xF00000;

	/**
	 * Tag values are part of the wire format: writer and reader must agree, so changing one breaks
	 * data written with the old value.
	 */
	private static final byte TYPE_NULL = 0;
	private static final byte TYPE_ARRAY = 1;
	private static final byte TYPE_STRING = 2;
	private static final byte TYPE_INT = 3;
	private static final byte TYPE_LONG = 4;
	private static final byte TYPE_DOUBLE = 5;
	private static final byte TYPE_FLOAT = 6;
	private static final byte TYPE_BOOL = 7;
	private static final byte TYPE_BYTE = 8;
	private static final byte TYPE_CHAR = 9;
	private static final byte TYPE_SHORT = 10;
	private static final byte TYPE_DATE = 11;
	private static final byte TYPE_PARCELABLE = 12;
	private static final byte TYPE_SERIALIZABLE = 13;
	private static final byte TYPE_SECURE_BYTES = 14;

	/**
	 * Keeps only the low 24 bits of value, so negative scalars are stored in 24-bit form: a byte
	 * -1 becomes 0xFFFFFF and the reader masks it back down.
	 */
	private static int packHeader(byte type, int value) {
		return (type << 24) | (value & LENGTH_MASK);
	}

	/**
	 * Reads exactly one record and advances the parcel past it. An unknown tag returns null after
	 * reading only the header.
	 */
	public static Object readObject(Parcel in) {
		int header = in.readInt();
		int lenPayload = header & LENGTH_MASK;
		// Extended form: the 24-bit field equals the marker and the real length is in the
		// following int.
		if (lenPayload == EXTENDED_MARKER) {
			lenPayload = in.readInt();
		}
		// Tags 0 to 14 fit the top byte with the sign bit clear.
		int typeTag = header >> 24;
		switch (typeTag) {
		case TYPE_NULL:
			return null;
		case TYPE_STRING: {
			byte[] data = in.createByteArray();
			// writeByteArray stores its own length as well, so the header length and the array
			// length must agree; a mismatch means the parcel is out of step.
			if (data == null || data.length != lenPayload) {
				throw new RuntimeException("bad array lengths");
			}
			try {
				return new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return new String(data);
			}
		}
		case TYPE_PARCELABLE: {
			String clsName = in.readString();
			Class<?> cls;
			try {
				// The class is resolved to get its class loader, which readParcelable uses to load
				// the stored type.
				cls = Class.forName(clsName);
			} catch (ClassNotFoundException e) {
				throw new BadParcelableException(e);
			}
			return in.readParcelable(cls.getClassLoader());
		}
		case TYPE_SERIALIZABLE:
			return in.readSerializable();
		case TYPE_ARRAY: {
			String clsName = in.readString();
			Class<?> cls;
			try {
				cls = Class.forName(clsName);
			} catch (ClassNotFoundException e) {
				throw new BadParcelableException(e);
			}
			// Every element takes at least a 4-byte header, so a count above dataAvail()/4 cannot
			// be real. Checking first avoids allocating a huge array from a corrupt length: 40
			// bytes left allows at most 10 elements.
			if (lenPayload < 0 || lenPayload > in.dataAvail() / 4) {
				throw new RuntimeException("bad array lengths");
			}
			// The stored name is the array class, such as [Ljava.lang.String;, so its component
			// type gives the element type. Primitive arrays come back as primitive arrays, with
			// Array.set unboxing each element.
			Object root = Array.newInstance(cls.getComponentType(),
					lenPayload);
			for (int i = 0; i < lenPayload; i++) {
				Array.set(root, i, readObject(in));
			}
			return root;
		}
		case TYPE_INT:
			return in.readInt();
		case TYPE_BOOL:
			// The value is in the header: 1 for true, 0 for false.
			return lenPayload == 1;
		case TYPE_LONG:
			return in.readLong();
		case TYPE_DOUBLE:
			return in.readDouble();
		case TYPE_FLOAT:
			return in.readFloat();
		case TYPE_DATE: {
			// Only the calendar day is read back, at midnight in the default time zone. A string
			// that fails to parse gives null rather than an exception.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			try {
				return sdf.parse(in.readString());
			} catch (ParseException e) {
				return null;
			}
		}
		case TYPE_BYTE:
			// The byte comes from the header's low 8 bits: -1 is stored as 0xFFFFFF, masks to 0xFF
			// and casts back to -1.
			return (byte) (lenPayload & 255);
		case TYPE_CHAR:
			return (char) (lenPayload & 65535);
		case TYPE_SHORT:
			// A short -2 is stored as 0xFFFFFE, masks to 0xFFFE and casts back to -2.
			return (short) (lenPayload & 65535);
		case TYPE_SECURE_BYTES: {
			// The size int written before the array is checked against the array's own length
			// prefix.
			int size = in.readInt();
			byte[] data = in.createByteArray();
			if (data == null || data.length != size) {
				throw new RuntimeException("bad array lengths");
			}
			return new SecureBytes(data);
		}
		default:
			break;
		}
		return null;
	}

	/**
	 * Writes one record for object, or throws if its type has no encoding. Branch order matters:
	 * String, the boxed numbers and Date are all Serializable, so they are tested before the
	 * Serializable branch to keep their compact forms. An object that is both Parcelable and
	 * Serializable is written as Parcelable.
	 */
	public static void writeObject(Parcel parcel, Object object) {
		if (object == null) {
			parcel.writeInt(packHeader(TYPE_NULL, 0));
			return;
		}
		Class<? extends Object> cls = object.getClass();
		if (cls.isArray()) {
			// Array.getLength and Array.get also take primitive arrays, whose items are boxed.
			int length = Array.getLength(object);
			// Lengths from 0xF00000 up take the extended form, matching the check in readObject.
			if (length >= EXTENDED_MARKER) {
				parcel.writeInt(packHeader(TYPE_ARRAY, EXTENDED_MARKER));
				parcel.writeInt(length);
			} else {
				parcel.writeInt(packHeader(TYPE_ARRAY, length));
			}
			// The array class name is written, not the component name, because readObject calls
			// getComponentType on it.
			parcel.writeString(object.getClass().getName());
			for (int i = 0; i < length; i++) {
				writeObject(parcel, Array.get(object, i));
			}
		} else if (object instanceof String) {
			byte[] data;
			try {
				// UTF-8 bytes, so the header length counts bytes, not chars: "é" gives length 2.
				data = ((String) object).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				data = ((String) object).getBytes();
			}
			if (data.length >= EXTENDED_MARKER) {
				parcel.writeInt(packHeader(TYPE_STRING, EXTENDED_MARKER));
				parcel.writeInt(data.length);
			} else {
				parcel.writeInt(packHeader(TYPE_STRING, data.length));
			}
			parcel.writeByteArray(data);
		} else if (object instanceof Integer) {
			// The size in the header is ignored by readObject, which reads the value int that
			// follows.
			parcel.writeInt(packHeader(TYPE_INT, 4));
			parcel.writeInt(((Integer) object).intValue());
		} else if (object instanceof Long) {
			parcel.writeInt(packHeader(TYPE_LONG, 8));
			parcel.writeLong(((Long) object).longValue());
		} else if (object instanceof Double) {
			parcel.writeInt(packHeader(TYPE_DOUBLE, 8));
			parcel.writeDouble(((Double) object).doubleValue());
		} else if (object instanceof Float) {
			parcel.writeInt(packHeader(TYPE_FLOAT, 4));
			parcel.writeFloat(((Float) object).floatValue());
		} else if (object instanceof Boolean) {
			// No payload follows; the flag sits in the header.
			parcel.writeInt(packHeader(TYPE_BOOL,
					((Boolean) object).booleanValue() ? 1 : 0));
		} else if (object instanceof Byte) {
			parcel.writeInt(packHeader(TYPE_BYTE,
					((Byte) object).byteValue()));
		} else if (object instanceof Character) {
			parcel.writeInt(packHeader(TYPE_CHAR,
					((Character) object).charValue()));
		} else if (object instanceof Short) {
			parcel.writeInt(packHeader(TYPE_SHORT,
					((Short) object).shortValue()));
		} else if (object instanceof Date) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddd");
			// The formatted date string follows; the 8 in the header is not read back.
			parcel.writeInt(packHeader(TYPE_DATE, 8));
			parcel.writeString(sdf.format((Date) object));
		} else if (object instanceof Parcelable) {
			parcel.writeInt(packHeader(TYPE_PARCELABLE, 0));
			// The class name goes first so readObject can get a class loader before calling
			// readParcelable.
			parcel.writeString(object.getClass().getName());
			parcel.writeParcelable((Parcelable) object, 0);
		} else if (object instanceof Serializable) {
			parcel.writeInt(packHeader(TYPE_SERIALIZABLE, 0));
			parcel.writeSerializable((Serializable) object);
		} else if (object instanceof SecureBytes) {
			parcel.writeInt(packHeader(TYPE_SECURE_BYTES, 0));
			// The length is written apart from the array so readObject can check that the two
			// agree.
			parcel.writeInt(((SecureBytes) object).length());
			parcel.writeByteArray(((SecureBytes) object).getBytes());
		} else {
			// Writing nothing would put every later value out of step.
			throw new RuntimeException("cannot write " + cls.getName());
		}
	}
}
