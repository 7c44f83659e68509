package hr.telleza.android.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Array helpers for the Object[] payloads that the server returns.
 */
public final class ArrayUtils
{
	private ArrayUtils()
	{
	}

	/**
	 * Length of an array; a null array has length 0.
	 */
	public static int length(Object[] array)
	{
		return array == null ? 0 : array.length;
	}

	public static <T> T[] toArray(Collection collection, T[] array)
	{
		return (T[]) collection.toArray(array);
	}

	/**
	 * The len elements of array from start on, as a new Object[].
	 */
	public static Object[] subArray(Object[] array, int start, int len)
	{
		Object[] result = new Object[len];
		System.arraycopy(array, start, result, 0, len);
		return result;
	}

	/**
	 * A copy of array cut or padded with nulls to newLength, of the given array type.
	 */
	public static Object[] copyOf(Object[] array, int newLength, Class arrayType)
	{
		Object[] result = (Object[]) Array.newInstance(arrayType.getComponentType(), newLength);
		System.arraycopy(array, 0, result, 0, Math.min(newLength, array.length));
		return result;
	}

	/**
	 * The count elements of array from start on, as Strings.
	 */
	public static String[] toStringArray(Object[] array, int start, int count)
	{
		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			result[i] = (String) array[start + i];
		}
		return result;
	}

	/**
	 * The elements of array at the given indices, as Strings.
	 */
	public static String[] select(Object[] array, int[] indices)
	{
		String[] result = new String[indices.length];
		for (int i = 0; i < indices.length; i++) {
			result[i] = (String) array[indices[i]];
		}
		return result;
	}

	/**
	 * Opens the serialized object stream that a payload carries as its first element, the raw bytes
	 * of an ObjectOutputStream.
	 */
	public static ObjectInputStream unwrap(Object[] payload) throws IOException
	{
		return new ObjectInputStream(new ByteArrayInputStream(((SecureBytes) payload[0]).getBytes()));
	}
}
