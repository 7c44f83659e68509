/*
 * Stand-in for the bank server's token activation (tasks/activation): the configuration file,
 * check1, check2, activateToken and getChallenge, over the users of data/users.tsv.
 */
package bankstub;

import com.sun.net.httpserver.HttpExchange;

import hr.telleza.android.store.SecureVault;
import hr.telleza.android.store.impl.SnapshotData;
import hr.telleza.android.store.impl.TokenRecord;
import hr.telleza.android.utils.SecureBytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class ActivationMethods {
	/** OTP policy flags of the token's applications: challenge as hex text, both halves XORed, no time. */
	static final int OTP_FLAGS = 0x30000;

	static void register(Map<String, Method> m) {
		m.put("check1", ActivationMethods::check1);
		m.put("check2", ActivationMethods::check2);
		m.put("activateToken", ActivationMethods::activateToken);
		m.put("getChallenge", ActivationMethods::getChallenge);
	}

	/** The first 16 bytes of SHA-1 of the activation key's second half, the key both sides share. */
	static byte[] keyOf(String suffix) throws Exception {
		return Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(suffix.getBytes(StandardCharsets.UTF_8)), 16);
	}

	/**
	 * The configuration file of ConfigTask. The path ends with the key's first half; the body is
	 * Base64 of the client id (8 bytes) and RSA(AES(SHA-1 of the second half, R16 and the first half)).
	 * A key the bank does not know gets 404; otherwise the account's settings, AES-encrypted with R16.
	 */
	static byte[] config(BankServer server, HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			String id = path.substring("/mbank/mz/d/".length(), path.lastIndexOf('/'));
			Account account = server.data.accountByKeyPrefix(id.substring(id.length() - 8));
			if (account == null) return null;
			byte[] body = Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes());
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, server.keys.getPrivate());
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyOf(account.activationKey.substring(8)), "AES"));
			byte[] plain = aes.doFinal(rsa.doFinal(Arrays.copyOfRange(body, 8, body.length)));
			byte[] prefix = java.util.HexFormat.of().parseHex(account.activationKey.substring(0, 8));
			if (!Arrays.equals(Arrays.copyOfRange(plain, 16, plain.length), prefix)) return null;
			synchronized (server.data) {
				account.activated = false;
				account.vault = null;
			}
			String settings = "Custom.TokenAppId=" + account.appId + "\n";
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(plain, 16), "AES"));
			byte[] crypted = aes.doFinal(Base64.getEncoder().encode(settings.getBytes(StandardCharsets.UTF_8)));
			return ("Custom.Crypted=" + Base64.getEncoder().encodeToString(crypted) + "\n").getBytes(StandardCharsets.US_ASCII);
		} catch (Exception e) {
			return null;
		}
	}

	/** The DownloadID list of SetDownloadIdActivity: "appId;name" lines. */
	static byte[] downloadIds(BankServer server) {
		StringBuilder list = new StringBuilder();
		for (Account a : server.data.accounts()) {
			list.append(a.appId).append(';').append(a.name).append('\n');
		}
		return list.toString().getBytes(StandardCharsets.UTF_8);
	}

	static Account account(Call c) throws Fault {
		if (c.account == null) throw new Fault(30, "Unknown token");
		return c.account;
	}

	/** check1 []: K1 and a nonce N for the token, as 3DES(SHA-1 of the key's second half, K1 N). */
	static Object[] check1(Call c) throws Fault {
		Account a = account(c);
		a.k1 = BankServer.randomBytes(16);
		a.nonce = BankServer.randomBytes(16);
		try {
			byte[] keys = SecureBytes.concat(a.k1, a.nonce);
			return new Object[]{BankServer.des3(Cipher.ENCRYPT_MODE, keyOf(a.activationKey.substring(8)), keys)};
		} catch (Exception e) {
			throw new Fault(30, e.getMessage());
		}
	}

	/**
	 * check2 [Base64(3DES(K1, Kdev N))]: the device key Kdev comes back with the nonce; the reply is
	 * the token (TokenRecord) with its new DES keys encrypted under Kdev, as SecureVault.open reads it.
	 */
	static Object[] check2(Call c) throws Fault {
		Account a = account(c);
		byte[] kdev;
		try {
			byte[] plain = BankServer.des3(Cipher.DECRYPT_MODE, a.k1, Base64.getMimeDecoder().decode((String) c.args[0]));
			if (!Arrays.equals(Arrays.copyOfRange(plain, 16, 32), a.nonce)) throw new Fault(30, "Activation refused");
			kdev = Arrays.copyOf(plain, 16);
		} catch (Fault f) {
			throw f;
		} catch (Exception e) {
			throw new Fault(30, "Activation refused");
		}
		a.k1 = null;
		a.nonce = null;
		byte[] challengeKey = BankServer.randomBytes(8);
		byte[] macKey = BankServer.randomBytes(8);
		try {
			a.vault = SecureVault.open(stream(token(a, challengeKey, macKey)));
			byte[] sent = token(a, BankServer.des3(Cipher.ENCRYPT_MODE, kdev, challengeKey), BankServer.des3(Cipher.ENCRYPT_MODE, kdev, macKey));
			return new Object[]{new SecureBytes(sent)};
		} catch (Exception e) {
			throw new Fault(30, e.getMessage());
		}
	}

	/** The serialized token: application 2 (challenge/response) and 3 (MAC), 8-digit answers. */
	static byte[] token(Account a, byte[] challengeKey, byte[] macKey) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		new TokenRecord(a.appId, new SnapshotData[]{application(2, challengeKey), application(3, macKey)}).writeExternal(out);
		out.flush();
		return bytes.toByteArray();
	}

	static SnapshotData application(int appId, byte[] key) {
		SnapshotData item = new SnapshotData();
		item.appId = appId;
		item.generatorFlags = OTP_FLAGS;
		item.keyA = key;
		item.minLengths = new int[]{4};
		item.maxLengths = new int[]{16};
		item.checkDigits = new boolean[]{false};
		item.otpLength = 8;
		item.outputMode = 1;
		return item;
	}

	static ObjectInputStream stream(byte[] bytes) throws Exception {
		return new ObjectInputStream(new ByteArrayInputStream(bytes));
	}

	/** activateToken: the token that passed check2 is active from now on, with no wrong answers yet. */
	static Object[] activateToken(Call c) throws Fault {
		Account a = account(c);
		if (a.vault == null) throw new Fault(30, "Activation refused");
		a.activated = true;
		a.failures = 0;
		return null;
	}

	/** getChallenge: a new challenge for an active token, sent as the reply's notice. */
	static Object[] getChallenge(Call c) throws Fault {
		Account a = account(c);
		if (!a.activated) throw new Fault(30, "Token not active");
		c.newChallenge();
		return null;
	}
}
