/*
 * Stand-in for the bank server's error replies: a Fault thrown by a remote method becomes the
 * status code and message of the reply.
 */
package bankstub;

public final class Fault extends Exception {
	public final int code;

	public Fault(int code, String message) {
		super(message);
		this.code = code;
	}
}
