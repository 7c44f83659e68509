package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import hr.telleza.android.parcel.ParcelCodec;

public class Racun implements Parcelable,Externalizable {
	
	/**
	 * Lists the type codes; ofType does not check its argument against them.
	 */
	public static final int[] TYPES = { 0, 1, 2, 3, 4 }; 
	
	public String accountNumber;
	/**
	 * With the no-arg constructor, searchRight and paymentRight default to -1 and type to 0.
	 */
	public int type = 0, searchRight = -1, paymentRight = -1;

	public Racun() {}
	
	/**
	 * Stvara novi racun s pridijeljenim tipom
	 */
	public static Racun ofType(int type) {
		Racun r = new Racun();
		r.type = type;
		return r;
	}

	/**
	 * Removes everything from the first '(' on, but only when it is past index 0; e.g. "123 (x)"
	 * gives "123".
	 */
	public static String trimAccount(String accountNumber) {
		if (accountNumber == null) return null;
		if (accountNumber.indexOf('(') > 0) {
			accountNumber = accountNumber.substring(0,accountNumber.indexOf('('));
		}
		return accountNumber.trim();
	}
	
	/**
	 * Vraca sadrzaj zagrada, a ako ih nema, sve iza 11. znaka
	 */
	public static String extractInParentheses(String name) {
		if (name==null) return null;
	
	 	// A '(' at index 0 takes the else branch and is cut after 11 characters.
	 	if (name.indexOf('(') > 0) {
	   		// If no ')' follows, everything after the '(' is kept.
	   		name = name.substring(name.indexOf('(') + 1 /* - skip the ( */);
	   		if (name.indexOf(')') > 0)
	   			name = name.substring(0,name.indexOf(')'));
	   	}
	   	else 
	   		if (name.length() > 11) name = name.substring(11);
	 	
		return name.trim();
	}

	/**
	 * Metoda koja razlikuje racune koji nisu standardni: znakovi od 5. do 11. su "2360000"
	 */
	public static boolean isSpecialAccount(String accountNumber) {
		// Strings shorter than 11 characters are compared whole, so a null argument throws.
		if (accountNumber.length() >=11)
			accountNumber = accountNumber.substring(4,11);
		if ("2360000".equals(accountNumber)) return true;
		
		return false;
	}
	
	/**
	 * The IBAN of an account number: a Croatian bank code and account (17 digits) get the HR
	 * prefix and their check digits; an IBAN passes through in capitals.
	 */
	public static String toIban(String number) {
		if (number == null) return null;
		number = number.trim().toUpperCase();
		if (number.length() != 17 || !number.matches("[0-9]+")) return number;
		int check = 98 - new java.math.BigInteger(number + "172700").mod(java.math.BigInteger.valueOf(97)).intValue();
		return "HR" + (check < 10 ? "0" : "") + check + number;
	}

	public final String strippedAccountNumber() {
		return trimAccount(this.accountNumber);
	}

	public int describeContents() { return 0; }

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		type = in.readInt();
		accountNumber = in.readUTF();
		searchRight = in.readInt();
		paymentRight = in.readInt();
	}

	@Override
	public String toString() {
		return super.toString();
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(type);
		// A null accountNumber cannot go through writeUTF.
		out.writeUTF(accountNumber);
		out.writeInt(searchRight);
		out.writeInt(paymentRight);
	}

	
	
	public static final Parcelable.Creator CREATOR = new RacunCreator();
	/**
	 * Slot order: type, account number, searchRight, paymentRight.
	 */
	private Racun(Parcel i) {
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		this.type = ((Integer) args[0]).intValue();
		this.accountNumber = (String) args[1];
		this.searchRight = ((Integer) args[2]).intValue();
		this.paymentRight = ((Integer) args[3]).intValue();
	}

	Racun(Parcel i, byte unused) {
		this(i);
	}

	public void writeToParcel(Parcel o, int flags) {
		ParcelCodec.writeObject(o, new Object[] { new Integer(this.type),
				this.accountNumber, new Integer(this.searchRight), new Integer(this.paymentRight) });
	}

}
