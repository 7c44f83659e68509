/*
 * Stand-in for the bank server's remote methods of the contacts, ZBI and mDoc screens
 * (info/ContactsTask, contacts/ContactsActivity, zbi/*, mDoc/*): contacts and relationship
 * managers, fund details, a ZBI account's funds (its balance, for InfoMethods), ZBI turnovers,
 * demands and reports filtered by account and dates, and mDoc statement orders, which are kept
 * (as "order" rows of data/contacts_zbi_mdoc.tsv) so that getPopisNarudzbi lists them and
 * opozivNarudzbe removes them.
 */
package bankstub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ContactsZbiMDocMethods {
	private static final String FILE = "contacts_zbi_mdoc.tsv";

	static void register(Map<String, Method> m) {
		m.put("getContacts", ContactsZbiMDocMethods::contacts);
		m.put("getVoditeljPoslovnogOdnosa", ContactsZbiMDocMethods::manager);
		m.put("getDetaljiFonda", ContactsZbiMDocMethods::fundDetails);
		m.put("getZbiPrometi", ContactsZbiMDocMethods::zbiTurnovers);
		m.put("getZbiUnrealizedDemandsWaiting", c -> demands(c, "waiting"));
		m.put("getZbiUnrealizedDemandsDeclined", c -> demands(c, "declined"));
		m.put("getZbiIzvjestaji", ContactsZbiMDocMethods::reports);
		m.put("getPopisNarudzbi", ContactsZbiMDocMethods::orders);
		m.put("narudzbaIzvodaDatum", ContactsZbiMDocMethods::orderByDate);
		m.put("narudzbaIzvodaBroj", ContactsZbiMDocMethods::orderByNumber);
		m.put("narudzbaMjesecnogIzvjestaja", ContactsZbiMDocMethods::orderMonthly);
		m.put("opozivNarudzbe", ContactsZbiMDocMethods::revoke);
	}

	private static List<String[]> rows(Call c, String kind) {
		List<String[]> out = new ArrayList<>();
		for (String[] r : c.data.table(FILE)) {
			if (r[0].equals(kind)) out.add(r);
		}
		return out;
	}

	/** The caller's login.tsv subject row with this registration number and code. */
	private static String[] subject(Call c, Object regNo, Object code) throws Fault {
		if (c.account == null) throw new Fault(32, "Token nije aktiviran.");
		for (String[] s : c.data.table("login.tsv")) {
			if (s[0].equals("subject") && s[1].equals(c.account.appId) && s[2].equals(regNo) && s[3].equals(code)) return s;
		}
		throw new Fault(30, "Nepoznat poslovni subjekt.");
	}

	/** An account of one of the caller's subjects. */
	private static void checkAccount(Call c, Object number) throws Fault {
		if (c.account == null) throw new Fault(32, "Token nije aktiviran.");
		for (String[] s : c.data.table("login.tsv")) {
			if (!s[0].equals("subject") || !s[1].equals(c.account.appId)) continue;
			for (String[] a : c.data.table("login.tsv")) {
				if (a[0].equals("account") && a[1].equals(s[2]) && a[3].equals(number)) return;
			}
		}
		throw new Fault(30, "Nepoznat račun.");
	}

	private static Date date(Object text) throws Fault {
		try {
			SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
			f.setLenient(false);
			return f.parse((String) text);
		} catch (ParseException | ClassCastException | NullPointerException e) {
			throw new Fault(30, "Neispravan datum: " + text);
		}
	}

	private static boolean between(String day, Object from, Object to) throws Fault {
		Date d = date(day);
		return !d.before(date(from)) && !d.after(date(to));
	}

	/** Contacts: [title, [label, value, type]...] per contact title. */
	static Object[] contacts(Call c) {
		List<Object> out = new ArrayList<>();
		List<Object> contact = null;
		String title = null;
		for (String[] r : rows(c, "contact")) {
			if (!r[1].equals(title)) {
				if (contact != null) out.add(contact.toArray());
				title = r[1];
				contact = new ArrayList<>();
				contact.add(title);
			}
			contact.add(new Object[]{r[2], r[3], r[4]});
		}
		if (contact != null) out.add(contact.toArray());
		return out.toArray();
	}

	/** [found, name, e-mail, phone] of the subject's relationship manager, or [false]. */
	static Object[] manager(Call c) throws Fault {
		subject(c, c.args[0], c.args[1]);
		for (String[] r : rows(c, "manager")) {
			if (r[1].equals(c.args[0]) && r[2].equals(c.args[1])) return new Object[]{Boolean.TRUE, r[3], r[4], r[5]};
		}
		return new Object[]{Boolean.FALSE};
	}

	/**
	 * [code, name, name, type, currency, price, price date, entry fee, exit fee, (unread), manager,
	 * risk, (period, yield)..., description].
	 */
	static Object[] fundDetails(Call c) throws Fault {
		String[] fund = null;
		for (String[] r : c.data.table("login.tsv")) {
			if (r[0].equals("fund") && r[1].equals(c.args[0])) fund = r;
		}
		for (String[] d : rows(c, "funddetail")) {
			if (fund == null || !d[1].equals(fund[1])) continue;
			List<Object> out = new ArrayList<>();
			out.add(fund[1]); out.add(fund[2]); out.add(fund[2]);
			for (int i = 2; i <= 7; i++) out.add(d[i]);
			out.add(""); out.add(d[8]); out.add(d[9]);
			for (String[] y : rows(c, "fundyield")) {
				if (y[1].equals(fund[1])) { out.add(y[2]); out.add(y[3]); }
			}
			out.add(fund[4]);
			return out.toArray();
		}
		throw new Fault(30, "Nepoznat fond: " + c.args[0]);
	}

	/**
	 * getZbiPrometi(account, fund, option, from, to): [club, n, (member, fund name, date, type,
	 * units, unit price, amount)...]; option "1" keeps demands, "2" fund entries, others all.
	 */
	static Object[] zbiTurnovers(Call c) throws Fault {
		checkAccount(c, c.args[0]);
		boolean club = false;
		for (String[] r : rows(c, "zbiclub")) {
			if (r[1].equals(c.args[0])) club = r[2].equals("1");
		}
		String fundName = fundName(c, c.args[1]);
		List<Object> items = new ArrayList<>();
		for (String[] r : rows(c, "zbiturnover")) {
			if (!r[1].equals(c.args[0]) || !r[2].equals(c.args[1]) || !between(r[4], c.args[3], c.args[4])) continue;
			if (("1".equals(c.args[2]) || "2".equals(c.args[2])) && !r[3].equals(c.args[2])) continue;
			items.add(Boolean.valueOf(r[5].equals("1"))); items.add(fundName);
			items.add(r[4]); items.add(r[6]); items.add(r[7]); items.add(r[8]); items.add(r[9]);
		}
		List<Object> out = new ArrayList<>();
		out.add(Boolean.valueOf(club)); out.add(items.size() / 7);
		out.addAll(items);
		return out.toArray();
	}

	/** The fund's name in login.tsv, or its code. */
	private static String fundName(Call c, Object code) {
		for (String[] r : c.data.table("login.tsv")) {
			if (r[0].equals("fund") && r[1].equals(code)) return r[2];
		}
		return (String) code;
	}

	/**
	 * The ZBI account's funds, its balance (InfoMethods, type 4): name, units, unit price, value
	 * (the units at the fund's unit price, in its currency) and the price's date.
	 */
	static List<String[]> holdings(Call c, String account) {
		List<String[]> out = new ArrayList<>();
		for (String[] h : rows(c, "zbifund")) {
			for (String[] d : rows(c, "funddetail")) {
				if (!h[1].equals(account) || !d[1].equals(h[2])) continue;
				double value = Double.parseDouble(h[3]) * Double.parseDouble(d[4]);
				out.add(new String[]{fundName(c, h[2]), h[3], d[4], String.format(Locale.US, "%,.2f %s", value, d[3]), d[5]});
			}
		}
		return out;
	}

	/** (date, fund, kind, amount)... of the account's demands in that state between the dates. */
	static Object[] demands(Call c, String state) throws Fault {
		checkAccount(c, c.args[0]);
		List<Object> out = new ArrayList<>();
		for (String[] r : rows(c, "zbidemand")) {
			if (!r[1].equals(c.args[0]) || !r[2].equals(state) || !between(r[3], c.args[1], c.args[2])) continue;
			out.add(r[3]); out.add(r[4]); out.add(r[5]); out.add(r[6]);
		}
		return out.toArray();
	}

	/** [n, (id, title, date, units, value)...] of the account's reports between the dates. */
	static Object[] reports(Call c) throws Fault {
		checkAccount(c, c.args[0]);
		List<Object> items = new ArrayList<>();
		for (String[] r : rows(c, "zbireport")) {
			if (!r[1].equals(c.args[0]) || !between(r[4], c.args[1], c.args[2])) continue;
			items.add(r[2]); items.add(r[3]); items.add(r[4]); items.add(r[5]); items.add(r[6]);
		}
		List<Object> out = new ArrayList<>();
		out.add(items.size() / 5);
		out.addAll(items);
		return out.toArray();
	}

	/**
	 * The subject's orders, statements (group "0") before monthly reports ("1"): [id, registration
	 * number, code, account, group, number, year, order date, "number/year", from, to].
	 */
	static Object[] orders(Call c) throws Fault {
		subject(c, c.args[0], c.args[1]);
		List<Object> out = new ArrayList<>();
		for (String group : new String[]{"0", "1"}) {
			for (String[] r : rows(c, "order")) {
				if (!r[2].equals(c.args[0]) || !r[3].equals(c.args[1]) || !r[5].equals(group)) continue;
				out.add(new Object[]{r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8],
						r[6].isEmpty() ? "" : r[6] + "/" + r[7], r[9], r[10]});
			}
		}
		return out.toArray();
	}

	private static Object[] place(Call c, String account, String group, String number, String year, String from, String to) {
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		c.data.table(FILE).add(new String[]{"order", String.valueOf(c.data.next("mdoc order", 10000)), (String) c.args[0], (String) c.args[1],
				account, group, number, year, today, from, to});
		return new Object[0];
	}

	/** narudzbaIzvodaDatum(registration number, code, from, to): a statement for the days. */
	static Object[] orderByDate(Call c) throws Fault {
		subject(c, c.args[0], c.args[1]);
		if (date(c.args[2]).after(date(c.args[3]))) throw new Fault(30, "Neispravan raspon datuma.");
		return place(c, "", "0", "", "", (String) c.args[2], (String) c.args[3]);
	}

	/** narudzbaIzvodaBroj(registration number, code, number, year): a statement by its number. */
	static Object[] orderByNumber(Call c) throws Fault {
		subject(c, c.args[0], c.args[1]);
		return place(c, "", "0", (String) c.args[2], (String) c.args[3], "", "");
	}

	/** narudzbaMjesecnogIzvjestaja(registration number, code, account, month, year). */
	static Object[] orderMonthly(Call c) throws Fault {
		subject(c, c.args[0], c.args[1]);
		checkAccount(c, c.args[2]);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Integer.parseInt((String) c.args[4]), Integer.parseInt((String) c.args[3]) - 1, 1);
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
		String from = f.format(cal.getTime());
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return place(c, (String) c.args[2], "1", "", "", from, f.format(cal.getTime()));
	}

	/** opozivNarudzbe(registration number, code, id, monthly): removes the order. */
	static Object[] revoke(Call c) throws Fault {
		subject(c, c.args[0], c.args[1]);
		String group = Boolean.TRUE.equals(c.args[3]) ? "1" : "0";
		List<String[]> table = c.data.table(FILE);
		for (String[] r : table) {
			if (r[0].equals("order") && r[1].equals(c.args[2]) && r[2].equals(c.args[0]) && r[5].equals(group)) {
				table.remove(r);
				return new Object[0];
			}
		}
		throw new Fault(30, "Nepoznata narudžba.");
	}
}
