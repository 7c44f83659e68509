/*
 * Stand-in for the bank server's payment-order methods (payments/PaymentOrderActivity,
 * TemplatesActivity, login/PasswordPurposeTask): the order is checked (preview) and signed, the
 * recipient's IBAN or account is looked up, the bank and purpose-code lists, and each business
 * subject's templates kept, returned and deleted, over data/payment_order.tsv.
 */
package bankstub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class PaymentOrderMethods {
	static final String FILE = "payment_order.tsv";

	static void register(Map<String, Method> m) {
		m.put("mac_provjeraNalogaHUB3Ver3", PaymentOrderMethods::preview);
		m.put("mac_unosNalogaHUB3Ver3", PaymentOrderMethods::sign);
		m.put("provjeraIBANAPrimatelja", c -> lookUp(c, (String) c.args[0]));
		m.put("provjeraRacunaPrimatelja", c -> lookUp(c, iban(c, (String) c.args[0], (String) c.args[1])));
		m.put("getPopisDepozitnihInstitucija", PaymentOrderMethods::banks);
		m.put("getSifreNamjene", PaymentOrderMethods::purposes);
		m.put("getPopisPredlozaka", PaymentOrderMethods::templates);
		m.put("getPredlozakHUB3", PaymentOrderMethods::template);
		m.put("saveOrUpdatePredlozakHUB3", PaymentOrderMethods::saveTemplate);
		m.put("brisanjePredloska", PaymentOrderMethods::deleteTemplate);
	}

	/** Preview (21 args, the form's names): payer IBAN [2], IBAN [4], account [5], bank [6], amount [7], date [12]. */
	static Object[] preview(Call c) throws Fault {
		LoginMethods.checkAnswer(c);
		Object[] a = c.args;
		return check(c, (String) a[2], (String) a[4], (String) a[6], (String) a[5], (String) a[7], (String) a[12]);
	}

	/**
	 * Signing (23 args): checked as the preview, then kept as an order of the payment list, whose
	 * columns after the kind are table B of the payments map: [0] bankCode (the order key),
	 * [1] orderReference, [2] payerName, [3] payerAccount (payer IBAN), [4] payerBankCode,
	 * [5] payerAccountNumber, [6] recipientName (holds the recipient IBAN; the list runs it through
	 * formatWithPrefix "HR"), [7] recipientAccount (holds the recipient's name), [8] amount,
	 * [9] convertedAmount, [10] amountInEur, [11] cekId, [12] executionDate dd.MM.yyyy,
	 * [13] referenceNumber (model digits, a space, reference), [14] referenceModel, [15] status
	 * ("1" signed), [16] statusDescription, [17] paymentGroup; then [18] description, [19] purpose
	 * code and [20] note. Reply [6] the new status.
	 */
	static Object[] sign(Call c) throws Fault {
		LoginMethods.checkAnswer(c);
		if (!c.macValid()) throw new Fault(30, "Neispravan potpis naloga.");
		Object[] a = c.args;
		Object[] reply = check(c, (String) a[3], (String) a[6], (String) a[7], (String) a[5], (String) a[8], (String) a[13]);
		if (!(Boolean) reply[0]) return reply;
		String payer = (String) a[3];
		String key = "W" + c.data.next("order", 1);
		String model = text(a[11]);
		String[] row = {"order", key, new SimpleDateFormat("yyyyMMdd").format(new Date()) + "HUB" + key, subjectName(c, payer),
				payer, payer.substring(4, 11), payer.substring(11), (String) reply[4], (String) reply[3], text(a[8]), text(a[8]),
				text(a[8]), "", text(a[13]), (model.startsWith("HR") ? model.substring(2) : model) + " " + text(a[12]), model,
				"", "", "SEPA", text(a[14]), text(a[15]), ""};
		PaymentListMethods.setStatus(c, row, "1");
		// the payment list searches, revokes and cancels it, and the daily limit counts it
		c.data.table(PaymentListMethods.FILE).add(row);
		c.data.table(PaymentListMethods.FILE).add(new String[] {"signed", payer, PaymentListMethods.today(), row[9]});
		reply[2] = "Nalog je zaprimljen pod brojem " + key;
		reply[6] = 1;
		return reply;
	}

	/**
	 * Checks an order: the payer account must be one of the caller's with the payment right, the
	 * recipient known to the bank, the amount at least 0,01 and the date not in the past. Reply
	 * [0] accepted, [2] message, [3] recipient name, [4] recipient IBAN, [5] suggested date, [6] status.
	 */
	private static Object[] check(Call c, String payer, String iban, String bank, String account, String amount, String date) throws Fault {
		if (!payerAccounts(c).contains(payer)) return refused("Račun platitelja " + payer + " nije dostupan za plaćanje.", "");
		if (iban == null || iban.isEmpty()) iban = iban(c, bank, account);
		String name = recipients(c).get(iban);
		if (name == null) return refused("Račun primatelja " + iban + " ne postoji.", "");
		if (amount(amount) < 0.01) return refused("Iznos mora biti veći od nule.", "");
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		try {
			SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
			f.setLenient(false);
			if (f.parse(date).before(f.parse(today))) return refused("Datum izvršenja je prošao.", today);
		} catch (ParseException | NullPointerException e) {
			return refused("Neispravan datum izvršenja.", today);
		}
		return new Object[] {Boolean.TRUE, null, null, name, iban, "", 0};
	}

	private static Object[] refused(String message, String date) {
		return new Object[] {Boolean.FALSE, null, message, null, null, date, 0};
	}

	/** [found, name] or [false, message] for an IBAN. */
	static Object[] lookUp(Call c, String iban) throws Fault {
		LoginMethods.checkAnswer(c);
		String name = recipients(c).get(iban == null ? "" : iban.trim().toUpperCase());
		return name == null ? new Object[] {Boolean.FALSE, "Račun " + iban + " ne postoji."} : new Object[] {Boolean.TRUE, name};
	}

	/** The known IBAN of a bank code and account number (its last 17 characters), or the two joined. */
	static String iban(Call c, String bank, String account) {
		String bban = (bank == null ? "" : bank.trim()) + (account == null ? "" : account.trim());
		for (String iban : recipients(c).keySet()) {
			if (iban.length() == 21 && iban.substring(4).equals(bban)) return iban;
		}
		return bban;
	}

	/** Recipients the bank knows: IBAN → name, from this area's data and the subjects' accounts. */
	private static Map<String, String> recipients(Call c) {
		Map<String, String> names = new java.util.HashMap<>();
		for (String[] r : c.data.table(FILE)) {
			if (r[0].equals("recipient")) names.put(r[1], r[2]);
		}
		for (String[] a : c.data.table("login.tsv")) {
			if (a[0].equals("account")) names.put(a[3], subjectName(c, a[3]));
		}
		return names;
	}

	/** The caller's accounts with the payment right. */
	private static List<String> payerAccounts(Call c) {
		List<String> out = new ArrayList<>();
		for (String[] a : c.data.table("login.tsv")) {
			if (a[0].equals("account") && a[5].equals("1") && ownSubject(c, a[1])) out.add(a[3]);
		}
		return out;
	}

	private static boolean ownSubject(Call c, String registrationNumber) {
		for (String[] s : c.data.table("login.tsv")) {
			if (s[0].equals("subject") && s[1].equals(c.account.appId) && s[2].equals(registrationNumber)) return true;
		}
		return false;
	}

	private static String subjectName(Call c, String iban) {
		String number = null;
		for (String[] a : c.data.table("login.tsv")) {
			if (a[0].equals("account") && a[3].equals(iban)) number = a[1];
		}
		for (String[] s : c.data.table("login.tsv")) {
			if (s[0].equals("subject") && s[2].equals(number)) return s[4];
		}
		return "";
	}

	static Object[] banks(Call c) {
		List<Object> out = new ArrayList<>();
		for (String[] r : c.data.table(FILE)) {
			if (r[0].equals("bank")) { out.add(r[1]); out.add(r[2]); }
		}
		return out.toArray();
	}

	static Object[] purposes(Call c) {
		List<Object> out = new ArrayList<>();
		for (String[] r : c.data.table(FILE)) {
			if (r[0].equals("purpose")) out.add(new Object[] {r[1], r[2]});
		}
		return out.toArray();
	}

	/** The subject's (args[0]) templates: name, label, ... */
	static Object[] templates(Call c) throws Fault {
		LoginMethods.checkAnswer(c);
		List<Object> out = new ArrayList<>();
		for (String[] r : subjectTemplates(c)) {
			out.add(r[3]); out.add(r[2]);
		}
		return out.toArray();
	}

	/** One template (args: subject, code, label): 17 values in the order the list screen reads them. */
	static Object[] template(Call c) throws Fault {
		LoginMethods.checkAnswer(c);
		String[] r = find(c, (String) c.args[2]);
		return new Object[] {r[3], r[2], r[4], r[5], r[6], r[7], r[8], r[9], r[10], number(r[11]), r[12],
				number(r[13]), r[14], r[15], r[16], r[17], r[18]};
	}

	/** A number column of a template; one saved without a value ("") is null. */
	private static Integer number(String s) {
		return s.isEmpty() ? null : Integer.valueOf(s);
	}

	/**
	 * Saves a template (20 args): [2] name, [3] label of the template to replace or null; a new
	 * name gets a new label, a name the subject already has is refused unless it is replaced.
	 */
	static Object[] saveTemplate(Call c) throws Fault {
		LoginMethods.checkAnswer(c);
		Object[] a = c.args;
		String name = text(a[2]).trim();
		if (name.isEmpty()) throw new Fault(30, "Naziv predloška je obavezan.");
		String[] r = null;
		for (String[] t : subjectTemplates(c)) {
			if (a[3] == null && t[3].equals(name)) throw new Fault(30, "Predložak " + name + " već postoji.");
			if (t[2].equals(a[3])) r = t;
		}
		if (r == null) {
			r = new String[19];
			r[0] = "template"; r[1] = (String) a[0]; r[2] = "P" + c.data.next("template", 100);
			c.data.table(FILE).add(r);
		}
		String[] values = {name, text(a[4]), text(a[5]), text(a[7]), text(a[6]), text(a[8]), text(a[9]), text(a[10]),
				text(a[11]), text(a[12]), text(a[13]), text(a[14]), text(a[15]), text(a[16]), text(a[17]), text(a[18])};
		System.arraycopy(values, 0, r, 3, values.length);
		return new Object[0];
	}

	/** Deletes the subject's template (args: subject, name, label). */
	static Object[] deleteTemplate(Call c) throws Fault {
		LoginMethods.checkAnswer(c);
		String[] r = find(c, (String) c.args[2]);
		c.data.table(FILE).remove(r);
		return new Object[0];
	}

	private static List<String[]> subjectTemplates(Call c) throws Fault {
		String subject = (String) c.args[0];
		if (!ownSubject(c, subject)) throw new Fault(30, "Poslovni subjekt " + subject + " nije dostupan.");
		List<String[]> out = new ArrayList<>();
		for (Iterator<String[]> i = c.data.table(FILE).iterator(); i.hasNext();) {
			String[] r = i.next();
			if (r[0].equals("template") && r[1].equals(subject)) out.add(r);
		}
		return out;
	}

	private static String[] find(Call c, String label) throws Fault {
		for (String[] r : subjectTemplates(c)) {
			if (r[2].equals(label)) return r;
		}
		throw new Fault(30, "Predložak ne postoji.");
	}

	private static double amount(String text) {
		try {
			return Double.parseDouble(text.replaceAll("[^0-9,]", "").replace(',', '.'));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String text(Object o) {
		return o == null ? "" : o.toString();
	}
}
