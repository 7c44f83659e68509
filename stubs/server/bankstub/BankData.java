/*
 * Stand-in for the bank's data store: the tab-separated files under stubs/server/data, read once
 * and kept in memory, so that what calls add is seen by later calls.
 */
package bankstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BankData {
	private final File dir;
	private final Map<String, List<String[]>> tables = new HashMap<>();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Integer> counters = new HashMap<>();

	BankData(File dir) {
		this.dir = dir;
		for (String[] row : table("users.tsv")) {
			accounts.put(row[0], new Account(row));
		}
	}

	/** Rows of a data file, without blank and '#' lines; the list is kept and may be added to. */
	public synchronized List<String[]> table(String file) {
		List<String[]> rows = tables.get(file);
		if (rows == null) {
			rows = new ArrayList<>();
			try {
				for (String line : Files.readAllLines(new File(dir, file).toPath(), StandardCharsets.UTF_8)) {
					if (line.trim().length() > 0 && !line.startsWith("#")) rows.add(line.split("\t", -1));
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + file, e);
			}
			tables.put(file, rows);
		}
		return rows;
	}

	/** The next number of a counter (order keys, template labels) that starts at first. */
	public synchronized int next(String counter, int first) {
		int n = counters.getOrDefault(counter, first);
		counters.put(counter, n + 1);
		return n;
	}

	public synchronized Account account(String appId) {
		return appId == null ? null : accounts.get(appId);
	}

	/** The account whose activation key starts with the given 8 characters. */
	public synchronized Account accountByKeyPrefix(String prefix) {
		for (Account a : accounts.values()) {
			if (a.activationKey.startsWith(prefix)) return a;
		}
		return null;
	}

	public synchronized Iterable<Account> accounts() {
		return new ArrayList<>(accounts.values());
	}
}
