/*
 * Stand-in for the bank server's B2B method (b2b/B2BActivity): getPopisKlijenata gives the clients
 * of a business subject of one B2B type on a date, from data/b2b.tsv, sorted by name, a page at a
 * time.
 */
package bankstub;

import java.text.Collator;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class B2BMethods {
	/** Clients on one page of the reply. */
	static final int PAGE_SIZE = 20;
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	static void register(Map<String, Method> m) {
		m.put("getPopisKlijenata", B2BMethods::popisKlijenata);
	}

	/**
	 * Args: the subject's registration number and code, the date and the Integer B2B type. Reply
	 * (read by B2BActivity.PopisReader): next page, previous page, sort field, sort order, total
	 * count, the count on this page, then per client registration number, code, name, address.
	 * The app asks for the first page only.
	 */
	static Object[] popisKlijenata(Call c) {
		LocalDate date = LocalDate.parse((String) c.args[2], DATE);
		List<String[]> clients = new ArrayList<>();
		for (String[] r : c.data.table("b2b.tsv")) {
			if (r[0].equals(c.args[0]) && r[1].equals(c.args[1]) && Integer.valueOf(r[2]).equals(c.args[3])
					&& !date.isBefore(LocalDate.parse(r[3], DATE))
					&& (r[4].isEmpty() || !date.isAfter(LocalDate.parse(r[4], DATE)))) {
				clients.add(r);
			}
		}
		clients.sort(Comparator.comparing(r -> r[7], Collator.getInstance(new Locale("hr"))));
		List<String[]> page = clients.subList(0, Math.min(PAGE_SIZE, clients.size()));
		List<Object> out = new ArrayList<>();
		out.add(clients.size() > PAGE_SIZE); out.add(Boolean.FALSE); out.add("name"); out.add("asc");
		out.add(clients.size()); out.add(page.size());
		for (String[] r : page) {
			out.add(r[5]); out.add(r[6]); out.add(r[7]); out.add(r[8]);
		}
		return out.toArray();
	}
}
