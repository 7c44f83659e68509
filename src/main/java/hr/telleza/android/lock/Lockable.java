/*
 * Lets the session lock ask an activity whether it is locked.
 */
package hr.telleza.android.lock;

public interface Lockable {
	boolean isLocked();
}
