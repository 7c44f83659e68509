/*
 * Stand-in for the bank server's remote methods of this area; filled in by the area's own branch.
 */
package bankstub;

import java.util.Map;

final class PaymentOrderMethods {
	static void register(Map<String, Method> m) {
	}
}
