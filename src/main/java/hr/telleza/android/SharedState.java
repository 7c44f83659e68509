/*
 * Holds one mutable static string that any code in the process shares.
 */
package hr.telleza.android;

public final class SharedState
{
	public static String current;
}
