/*
 * Stand-in for the bank server's information methods (zabaPS/info): account balances
 * (getStanjeRacuna2Multival, getStanjaSvihRacunaMultival), the turnover search with its paging
 * (getPrometi3HUB3), the exchange rate list (getTecajnaListaHUB3) and the currency converter
 * (konverzijaValuta), computed over data/info.tsv and the caller's accounts in data/login.tsv; a ZBI
 * account's balance is its funds (ContactsZbiMDocMethods.holdings).
 */
package bankstub;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class InfoMethods {
	/** Most turnovers on one page; a day's turnovers are never split between pages. */
	static final int PAGE_SIZE = 5;
	static final String HOME = "HRK";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	static void register(Map<String, Method> m) {
		m.put("getStanjeRacuna2Multival", InfoMethods::balance);
		m.put("getStanjaSvihRacunaMultival", InfoMethods::allBalances);
		m.put("getPrometi3HUB3", InfoMethods::turnovers);
		m.put("getTecajnaListaHUB3", InfoMethods::rates);
		m.put("konverzijaValuta", InfoMethods::convert);
	}

	/** args: account number, Integer type. The reply's layout follows the type (AccountDetailsActivity). */
	static Object[] balance(Call c) throws Fault {
		String number = ownAccount(c, (String) c.args[0]);
		int type = ((Integer) c.args[1]).intValue();
		List<String[]> rows = balanceRows(c, number, type);
		if (rows.isEmpty()) throw new Fault(30, "Stanje računa nije dostupno.");
		return details(number, type, rows);
	}

	/** args: Object[] of {number, Integer type}; one row each: number, text (when not available), details. */
	static Object[] allBalances(Call c) throws Fault {
		Object[] asked = (Object[]) c.args[0];
		Object[] out = new Object[asked.length];
		for (int i = 0; i < asked.length; i++) {
			Object[] a = (Object[]) asked[i];
			String number = ownAccount(c, (String) a[0]);
			List<String[]> rows = balanceRows(c, number, ((Integer) a[1]).intValue());
			List<Object> row = new ArrayList<>();
			row.add(number);
			if (rows.isEmpty()) {
				row.add("Stanje nije dostupno.");
			} else {
				row.add(null);
				for (Object o : details(number, ((Integer) a[1]).intValue(), rows)) row.add(o);
			}
			out[i] = row.toArray();
		}
		return out;
	}

	private static Object[] details(String number, int type, List<String[]> rows) {
		String[] home = rows.get(0);
		switch (type) {
			case 0: {
				StringBuilder lines = new StringBuilder();
				for (String[] r : rows) lines.append(lines.length() > 0 ? "\n" : "").append(amount(r[3])).append(' ').append(r[2]);
				double available = Double.parseDouble(home[3]) + Double.parseDouble(home[4]) - Double.parseDouble(home[5]);
				return new Object[]{number, lines.toString(), amount(available) + " " + home[2], amount(home[4]),
						amount(home[5]), date(Integer.parseInt(home[6])), home[7], home[8], home[2], home[9], home[10], home[11]};
			}
			case 1: {
				List<Object> out = new ArrayList<>();
				out.add(rows.size());
				for (String[] r : rows) {
					double available = Double.parseDouble(r[3]) + Double.parseDouble(r[4]) - Double.parseDouble(r[5]);
					out.add(amount(r[3])); out.add(r[2]); out.add("raspoloživo " + amount(available));
				}
				return out.toArray();
			}
			case 4: {
				// per fund a title, then the values of fund_account_labels: units, unit price, value, date
				List<Object> out = new ArrayList<>();
				out.add(rows.size());
				for (String[] r : rows) out.addAll(Arrays.asList(r));
				return out.toArray();
			}
			default:
				return new Object[]{amount(home[3]) + " " + home[2], amount(home[3]) + " " + home[2], home[7], home[8]};
		}
	}

	/**
	 * args (AccountSearchClickListener, paging in AccountTrafficListActivity): 0 account, 1 currency
	 * (null: all), 2/3 the shown page's dates (null at first), 4/5 the searched range (null: no
	 * bound, as the type chooser sends it), 6 amount
	 * ("0,00", the form's untouched amount, sets no amount criterion) and 7 its operator, 8
	 * counterparty text, 9 reference text, 10 description text, 11 type (10 all,
	 * 11 credit, 12 debit), 12 page step (0 first page, 1 older, -1 newer).
	 * Reply: allowPrevious, allowNext, page from, page to, then 12 fields per turnover, newest first.
	 */
	static Object[] turnovers(Call c) throws Fault {
		Object[] a = c.args;
		String number = ownAccount(c, (String) a[0]);
		LocalDate from = parse((String) a[4]), to = parse((String) a[5]);
		double amount = a[6] == null ? 0 : parseAmount((String) a[6]);
		int type = a[11] == null ? 10 : ((Integer) a[11]).intValue();
		List<Object[]> found = new ArrayList<>();
		List<String[]> table = c.data.table("info.tsv");
		for (int id = 0; id < table.size(); id++) {
			String[] r = table.get(id);
			if (!r[0].equals("turnover") || !r[1].equals(number) || (a[1] != null && !a[1].equals(r[2]))) continue;
			LocalDate day = LocalDate.now().minusDays(Integer.parseInt(r[3]));
			double value = Double.parseDouble(r[6]);
			int cmp = Double.compare(value, amount);
			if (from != null && day.isBefore(from) || to != null && day.isAfter(to) || (type != 10 && type != Integer.parseInt(r[5]))) continue;
			if (amount != 0 && !("<".equals(a[7]) ? cmp < 0 : ">".equals(a[7]) ? cmp > 0 : cmp == 0)) continue;
			if (!contains(r[7] + " " + r[8], a[8]) || !contains(r[10], a[9]) || !contains(r[9], a[10])) continue;
			found.add(new Object[]{day.format(DATE), amount(value) + " " + r[2], Integer.valueOf(r[5]), date(Integer.parseInt(r[4])), r[2],
					r[7], r[8], String.valueOf(id), r[9], r[12], r[10], r[11]});
		}
		if (found.isEmpty()) throw new Fault(30, "Nema prometa za zadane kriterije.");
		found.sort(Comparator.comparing((Object[] t) -> parse((String) t[0])).reversed());
		List<List<Object[]>> days = new ArrayList<>();
		for (Object[] t : found) {
			if (days.isEmpty() || !days.get(days.size() - 1).get(0)[0].equals(t[0])) days.add(new ArrayList<>());
			days.get(days.size() - 1).add(t);
		}
		int step = a[12] == null ? 0 : ((Integer) a[12]).intValue();
		LocalDate shownFrom = parse((String) a[2]), shownTo = parse((String) a[3]);
		// Older pages go on from the shown page's first day, newer ones back from its last day.
		if (step < 0 && shownTo != null) Collections.reverse(days);
		List<Object[]> page = new ArrayList<>();
		for (List<Object[]> day : days) {
			LocalDate d = parse((String) day.get(0)[0]);
			if (step > 0 && shownFrom != null && !d.isBefore(shownFrom) || step < 0 && shownTo != null && !d.isAfter(shownTo)) continue;
			if (!page.isEmpty() && page.size() + day.size() > PAGE_SIZE) break;
			page.addAll(step < 0 && shownTo != null ? 0 : page.size(), day);
		}
		if (page.isEmpty()) throw new Fault(30, "Nema prometa za zadane kriterije.");
		String pageFrom = (String) page.get(page.size() - 1)[0], pageTo = (String) page.get(0)[0];
		List<Object> out = new ArrayList<>();
		out.add(parse((String) found.get(0)[0]).isAfter(parse(pageTo)));
		out.add(parse((String) found.get(found.size() - 1)[0]).isBefore(parse(pageFrom)));
		out.add(pageFrom); out.add(pageTo);
		for (Object[] t : page) for (Object o : t) out.add(o);
		return out.toArray();
	}

	private static boolean contains(String text, Object part) {
		return part == null || text.toLowerCase().contains(part.toString().trim().toLowerCase());
	}

	/** args: date "dd.MM.yyyy", currency. Reply: currency, unit, the five rates, the list's date. */
	static Object[] rates(Call c) throws Fault {
		String[] r = rate(c, (String) c.args[1], parse((String) c.args[0]));
		return new Object[]{r[2], r[3], rate(r[4]), rate(r[5]), rate(r[6]), rate(r[7]), rate(r[8]), date(Integer.parseInt(r[1]))};
	}

	/** args: from, to, Integer rate (0 buying, 1 middle, 2 selling), amount, date. Reply: the converted amount. */
	static Object[] convert(Call c) throws Fault {
		LocalDate day = parse((String) c.args[4]);
		int column = 5 + ((Integer) c.args[2]).intValue();
		double home = parseAmount((String) c.args[3]) * perUnit(c, (String) c.args[0], day, column);
		return new Object[]{amount(home / perUnit(c, (String) c.args[1], day, column))};
	}

	private static double perUnit(Call c, String currency, LocalDate day, int column) throws Fault {
		if (HOME.equals(currency)) return 1;
		String[] r = rate(c, currency, day);
		return Double.parseDouble(r[column]) / Integer.parseInt(r[3]);
	}

	/** The currency's row of the latest rate list on or before the day. */
	private static String[] rate(Call c, String currency, LocalDate day) throws Fault {
		if (day == null) throw new Fault(30, "Unesite datum tečajne liste.");
		String[] best = null;
		for (String[] r : c.data.table("info.tsv")) {
			if (!r[0].equals("rate") || !r[2].equals(currency)) continue;
			LocalDate listed = LocalDate.now().minusDays(Integer.parseInt(r[1]));
			if (!listed.isAfter(day) && (best == null || Integer.parseInt(r[1]) < Integer.parseInt(best[1]))) best = r;
		}
		if (best == null) throw new Fault(30, "Tečajna lista za " + day.format(DATE) + " nije dostupna.");
		return best;
	}

	/** The number when it is an account of one of the caller's subjects (login.tsv). */
	private static String ownAccount(Call c, String number) throws Fault {
		if (c.account == null || !c.account.activated) throw new Fault(32, "Token nije aktiviran.");
		List<String[]> rows = c.data.table("login.tsv");
		for (String[] s : rows) {
			if (!s[0].equals("subject") || !s[1].equals(c.account.appId)) continue;
			for (String[] a : rows) {
				if (a[0].equals("account") && a[1].equals(s[2]) && a[3].equals(number)) return number;
			}
		}
		throw new Fault(30, "Račun " + number + " nije dostupan.");
	}

	/** The account's balance rows; a ZBI account's (type 4) are its funds. */
	private static List<String[]> balanceRows(Call c, String number, int type) {
		if (type == 4) return ContactsZbiMDocMethods.holdings(c, number);
		List<String[]> out = new ArrayList<>();
		for (String[] r : c.data.table("info.tsv")) {
			if (r[0].equals("balance") && r[1].equals(number)) out.add(r);
		}
		return out;
	}

	private static LocalDate parse(String date) {
		try {
			return date == null ? null : LocalDate.parse(date.trim(), DATE);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static String date(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).format(DATE);
	}

	/** "1.234,56" as the app's AmountEdit writes it. */
	private static double parseAmount(String text) {
		String digits = text.replace(".", "").replace(',', '.').replaceAll("[^0-9.]", "");
		return digits.isEmpty() ? 0 : Double.parseDouble(digits);
	}

	private static String rate(String number) {
		return new DecimalFormat("0.000000", new DecimalFormatSymbols(java.util.Locale.ROOT)).format(Double.parseDouble(number)).replace('.', ',');
	}

	private static String amount(String number) {
		return amount(Double.parseDouble(number));
	}

	private static String amount(double number) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		return new DecimalFormat("#,##0.00", symbols).format(number);
	}
}
