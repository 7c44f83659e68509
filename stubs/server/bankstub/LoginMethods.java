/*
 * Stand-in for the bank server's login methods (login/LoginTask, PinChangeActivity): loginPSHUB3
 * and preparePinChange check the token's answer to its last challenge with the keys kept at
 * activation (all but the login that ends an activation, which has had no challenge), and
 * loginPSHUB3 returns the user's login data from data/login.tsv.
 */
package bankstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LoginMethods {
	/** Wrong answers in a row after which the token is locked (code 32). */
	static final int MAX_FAILURES = 3;

	static void register(Map<String, Method> m) {
		m.put("loginPSHUB3", LoginMethods::login);
		m.put("preparePinChange", LoginMethods::preparePinChange);
	}

	/** Refuses a request that does not answer the token's challenge; locks after MAX_FAILURES. */
	static void checkAnswer(Call c) throws Fault {
		if (c.account == null || !c.account.activated) throw new Fault(32, "Token nije aktiviran.");
		if (c.challengeAnswered()) {
			c.account.failures = 0;
			return;
		}
		if (++c.account.failures >= MAX_FAILURES) {
			c.account.failures = 0;
			c.account.activated = false;
			throw new Fault(32, "Token je zaključan.");
		}
		throw new Fault(12, "Pogrešan PIN.");
	}

	static Object[] preparePinChange(Call c) throws Fault {
		checkAnswer(c);
		return new Object[0];
	}

	/** The login payload: marker Integers, each followed by its section (see LoginTask). */
	static Object[] login(Call c) throws Fault {
		// the login that ends an activation (ActivatePinActivity) comes before any challenge
		if (c.account != null && c.account.activated && c.account.vault != c.account.loggedIn) {
			c.account.loggedIn = c.account.vault;
		} else {
			checkAnswer(c);
		}
		List<String[]> rows = c.data.table("login.tsv");
		List<Object> out = new ArrayList<>();
		out.add(5550002); out.add(Boolean.FALSE); out.add("");
		List<Object> subjects = new ArrayList<>();
		int count = 0;
		for (String[] s : rows) {
			if (!s[0].equals("subject") || !s[1].equals(c.account.appId)) continue;
			count++;
			subjects.add(s[2]); subjects.add(s[3]); subjects.add(s[4]);
			subjects.add(Integer.valueOf(s[5])); subjects.add(Integer.valueOf(s[6])); subjects.add(Integer.valueOf(s[7]));
			List<Object> accounts = new ArrayList<>();
			for (String[] a : rows) {
				if (!a[0].equals("account") || !a[1].equals(s[2])) continue;
				accounts.add(Integer.valueOf(a[2])); accounts.add(a[3]);
				accounts.add(Integer.valueOf(a[4])); accounts.add(Integer.valueOf(a[5]));
			}
			subjects.add(accounts.size() / 4);
			subjects.addAll(accounts);
		}
		out.add(5550003); out.add(count); out.addAll(subjects);
		section(out, 5550007, rows, "currency", 1);
		out.add(5550012); out.add(0);
		section(out, 5550014, rows, "fund", 4);
		out.add(5550013); out.add(0);
		out.add(5550020); out.add("HR");
		// e-order rights per subject (LoginInfo.shouldShow): a KeyValueList, column names first
		List<Object> ezaba = new ArrayList<>();
		ezaba.add(new Object[] {"maticniBroj", "podbroj", "showEzaba"});
		for (String[] r : rows) if (r[0].equals("ezaba")) ezaba.add(new Object[] {r[1], r[2], Boolean.TRUE});
		out.add(5550026); out.add(ezaba.toArray());
		return out.toArray();
	}

	private static void section(List<Object> out, int marker, List<String[]> rows, String kind, int fields) {
		List<Object> items = new ArrayList<>();
		for (String[] r : rows) {
			if (!r[0].equals(kind)) continue;
			for (int i = 1; i <= fields; i++) {
				items.add(kind.equals("fund") && i == 3 ? (Object) Integer.valueOf(r[i]) : r[i]);
			}
		}
		out.add(marker); out.add(items.size() / fields); out.addAll(items);
	}
}
