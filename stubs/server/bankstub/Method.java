/*
 * Stand-in for one remote method of the bank server: computes the reply payload of a call.
 */
package bankstub;

public interface Method {
	Object[] call(Call c) throws Fault;
}
