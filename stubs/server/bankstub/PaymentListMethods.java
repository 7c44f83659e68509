/*
 * Stand-in for the bank server's payment-list methods (payments/PaymentSearchClickListener,
 * PaymentListActivity, EPaymentListActivity, PaymentDetailsActivity, DailyLimitDetailsActivity):
 * the stored orders and e-orders of data/payment_lists.tsv searched and paged, revoke, storno,
 * signing again, the PDF by e-mail and the daily limit. Status changes stay in the kept rows.
 */
package bankstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class PaymentListMethods {
	static final String FILE = "payment_lists.tsv";
	/** Orders per page of a list. */
	static final int PAGE = 5;

	static void register(Map<String, Method> m) {
		m.put("getNaloziHUB3AfterZabaExtend", c -> list(c, "order", 18, 13, 14, 19, 20, 21));
		m.put("getNaloziEZaba", c -> list(c, "eorder", 25, 13, 8, 11, 10, -1));
		m.put("mac_opozivNalogaMultival", c -> changeStatus(c, "0 1 2 6 9", "5"));
		m.put("mac_storniranjeNaloga", c -> changeStatus(c, "3", "8"));
		m.put("sendPDF", PaymentListMethods::sendPdf);
		m.put("getDnevniLimit", PaymentListMethods::dailyLimit);
		// The order form's 23-argument signing is PaymentOrderMethods'; the details screen signs a
		// stored order again with 20 arguments, and a stored e-order in the form's 23.
		final Method form = m.get("mac_unosNalogaHUB3Ver3");
		m.put("mac_unosNalogaHUB3Ver3", c -> {
			if (c.args != null && c.args.length == 20) return signAgain(c);
			String[] e = eOrder(c);
			if (e != null) return sign(c, e, e[26]);
			if (form == null) throw new Fault(30, "Unknown method " + c.method);
			return form.call(c);
		});
	}

	/**
	 * One page of the rows of a kind for the account args[3] that match the criteria: args[4]
	 * status (7 = any), args[5] operator (2 greater, 1 equal, 0 less, -1 none) with args[6]
	 * amount, args[7..8] date range, args[9] reference, args[10..12] description, purpose code and
	 * note, each in its own column (e-orders have no note: -1).
	 * args[0] steps a page from the offset args[1]. Reply: hasPrev, hasNext, offset, count, rows.
	 * The orders that the order form signs are added to this table by PaymentOrderMethods.sign.
	 */
	static Object[] list(Call c, String kind, int size, int dateCol, int refCol, int descCol, int purposeCol, int noteCol) throws Fault {
		Object[] a = c.args;
		List<String[]> found = new ArrayList<>();
		for (String[] r : c.data.table(FILE)) {
			if (!r[0].equals(kind) || !r[kind.equals("order") ? 4 : 26].equals(a[3])) continue;
			Integer status = (Integer) a[4];
			if (status != null && status != 7 && !r[16].equals(status.toString())) continue;
			int op = a[5] == null ? -1 : (Integer) a[5];
			if (op >= 0 && Integer.signum(Double.compare(amount(r[9]), amount((String) a[6]))) != op - 1) continue;
			String d = date(r[dateCol]), to = date((String) a[8]);
			if (d.compareTo(date((String) a[7])) < 0 || (!to.isEmpty() && d.compareTo(to) > 0)) continue;
			if (!contains(r[refCol], a[9]) || !contains(r[descCol], a[10]) || !contains(r[purposeCol], a[11])
					|| !contains(noteCol < 0 ? "" : r[noteCol], a[12])) continue;
			found.add(r);
		}
		found.sort((x, y) -> date(y[dateCol]).compareTo(date(x[dateCol])));
		int step = a[0] == null ? 0 : (Integer) a[0];
		int offset = a[1] == null || step == 0 ? 0 : Math.max(0, (Integer) a[1] + step * PAGE);
		List<Object> out = new ArrayList<>();
		out.add(offset > 0);
		out.add(offset + PAGE < found.size());
		out.add(offset);
		out.add(found.size());
		for (String[] r : found.subList(Math.min(offset, found.size()), Math.min(offset + PAGE, found.size()))) {
			for (int i = 1; i <= size; i++) out.add(i == 16 ? (Object) Integer.valueOf(r[i]) : r[i]);
		}
		return out.toArray();
	}

	/** Revoke (args: key, order number, "", group) or storno (key, order number, ""). */
	static Object[] changeStatus(Call c, String allowed, String status) throws Fault {
		checkSigned(c);
		String[] r = order(c, (String) c.args[0]);
		if (!(" " + allowed + " ").contains(" " + r[16] + " ")) throw new Fault(30, "Nalog " + r[1] + " nije u stanju za tu radnju.");
		setStatus(c, r, status);
		return new Object[0];
	}

	/** Sets the status of a row and, of an order (e-orders have none), its description from the "status" rows. */
	static void setStatus(Call c, String[] r, String status) {
		r[16] = status;
		for (String[] s : c.data.table(FILE)) {
			if (r[0].equals("order") && s[0].equals("status") && s[1].equals(status)) r[17] = s[2];
		}
	}

	/** Signs a stored order again (args: key, ..., payer account [6], amount [8], ...). */
	static Object[] signAgain(Call c) throws Fault {
		return sign(c, order(c, (String) c.args[0]), (String) c.args[6]);
	}

	/**
	 * The caller's e-order that the form's 23 arguments name: payer IBAN [3], recipient IBAN [6],
	 * amount [8], reference [12] (the e-order list's table-A places), or null.
	 */
	static String[] eOrder(Call c) {
		if (c.args == null || c.args.length != 23) return null;
		for (String[] r : c.data.table(FILE)) {
			if (r[0].equals("eorder") && r[26].equals(c.args[3]) && r[4].equals(c.args[6]) && r[9].equals(c.args[8])
					&& r[8].equals(c.args[12])) return r;
		}
		return null;
	}

	/** Signs an order or e-order that waits for signing (status 6); it counts for the day's limit. */
	static Object[] sign(Call c, String[] r, String account) throws Fault {
		checkSigned(c);
		if (!r[16].equals("6")) return new Object[] {Boolean.FALSE, null, "Nalog nije za potpis.", null, null, "", null};
		setStatus(c, r, "1");
		c.data.table(FILE).add(new String[] {"signed", account, today(), r[9]});
		return new Object[] {Boolean.TRUE, null, "Nalog je potpisan", null, null, "", Integer.valueOf(1)};
	}

	/** Sends the PDF of an executed order (args: key, e-mail). */
	static Object[] sendPdf(Call c) throws Fault {
		String[] r = order(c, (String) c.args[0]);
		String email = (String) c.args[1];
		if (!r[16].equals("3")) throw new Fault(30, "Potvrda postoji samo za izvršene naloge.");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fault(30, "Neispravna e-mail adresa.");
		return new Object[0];
	}

	/**
	 * The account's daily limit and what is left of it today: the limit less the orders signed
	 * today, as kept in the "signed" rows (the order form's signing adds its orders there too).
	 */
	static Object[] dailyLimit(Call c) throws Fault {
		String account = (String) c.args[0];
		Double limit = null;
		double used = 0;
		for (String[] r : c.data.table(FILE)) {
			if (r[0].equals("limit") && r[1].equals(account)) limit = amount(r[2]);
		}
		if (limit == null) throw new Fault(30, "Račun " + account + " nema dnevni limit.");
		for (String[] s : c.data.table(FILE)) {
			if (s[0].equals("signed") && s[1].equals(account) && s[2].equals(today())) used += amount(s[3]);
		}
		return new Object[] {format(limit), format(limit - used)};
	}

	/** A mac_ call: the token's answer to its challenge and its MAC over the arguments. */
	private static void checkSigned(Call c) throws Fault {
		LoginMethods.checkAnswer(c);
		if (!c.macValid()) throw new Fault(30, "Neispravan potpis naloga.");
	}

	private static String[] order(Call c, String key) throws Fault {
		for (String[] r : c.data.table(FILE)) {
			if (r[0].equals("order") && r[1].equals(key) || r[0].equals("eorder") && r[19].equals(key)) return r;
		}
		throw new Fault(30, "Nalog " + key + " ne postoji.");
	}

	private static boolean contains(String text, Object part) {
		return part == null || text.toLowerCase().contains(((String) part).trim().toLowerCase());
	}

	/** "1.234,56" as a number. */
	static double amount(String s) {
		return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim().replace(".", "").replace(',', '.'));
	}

	private static String format(double v) {
		return String.format(java.util.Locale.GERMANY, "%,.2f", v);
	}

	/** dd.MM.yyyy as yyyyMMdd, so that dates compare as text. */
	private static String date(String s) {
		return s == null || s.length() < 10 ? "" : s.substring(6, 10) + s.substring(3, 5) + s.substring(0, 2);
	}

	static String today() {
		return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
	}
}
