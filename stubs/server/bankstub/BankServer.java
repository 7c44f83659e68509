/*
 * Stand-in for the bank's server (http://www.bank.example/mbank/mz/...): speaks the app's protocol
 * (hr.telleza.android.remoting) on 127.0.0.1 with its own RSA key pair, serves the configuration
 * file of ConfigTask and the DownloadID list, and hands each call to the registered Method.
 */
package bankstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hr.telleza.android.parcel.DerCodec;
import hr.telleza.android.utils.SecureBytes;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BankServer {
	static final SecureRandom random = new SecureRandom();

	final KeyPair keys;
	final BankData data;
	final Map<String, Method> methods = new HashMap<>();
	/** Open sessions: session id to session key. */
	private final Map<String, byte[]> sessions = new HashMap<>();
	private final HttpServer http;

	private BankServer(File dataDir) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		data = new BankData(dataDir);
		ActivationMethods.register(methods);
		LoginMethods.register(methods);
		InfoMethods.register(methods);
		ContactsZbiMDocMethods.register(methods);
		B2BMethods.register(methods);
		PaymentOrderMethods.register(methods);
		PaymentListMethods.register(methods);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/mbank/mz/PS", this::protocol);
		http.createContext("/mbank/mz/d/", exchange -> reply(exchange, ActivationMethods.config(this, exchange)));
		http.createContext("/m-banking/DummyUsers/users.txt", exchange -> reply(exchange, ActivationMethods.downloadIds(this)));
	}

	/** Starts a server over the data in stubs/server/data (relative to the project root). */
	public static BankServer start() throws Exception {
		return start(new File("stubs/server/data"));
	}

	public static BankServer start(File dataDir) throws Exception {
		BankServer server = new BankServer(dataDir);
		server.http.start();
		return server;
	}

	public BankData data() {
		return data;
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The address the app's SecureHttpClient posts to. */
	public String url() {
		return base() + "/mbank/mz/PS";
	}

	/** The configuration address of ConfigTask, with its &lt;CONFIG_ID&gt; placeholder. */
	public String configUrl() {
		return base() + "/mbank/mz/d/<CONFIG_ID>/m-bankapp.cfg";
	}

	public String downloadIdUrl() {
		return base() + "/m-banking/DummyUsers/users.txt";
	}

	/** The public key as the app splits it: "modulusHex-exponentHex". */
	public String publicKey() {
		RSAPublicKey key = (RSAPublicKey) keys.getPublic();
		return key.getModulus().toString(16) + "-" + key.getPublicExponent().toString(16);
	}

	/** The app's settings (Custom.*) that point it at this server, for ApplicationProxy.loadProperties. */
	public Properties settings() {
		Properties p = new Properties();
		p.setProperty("Custom.ServerUrl", url());
		p.setProperty("Custom.ServerKey", publicKey());
		p.setProperty("Custom.ConfigUrl", configUrl());
		p.setProperty("Custom.DownloadIdUrl", downloadIdUrl());
		return p;
	}

	/** 3DES/ECB/NoPadding with a 16-byte key (K1 K2 K1), as the app's CryptoUtils on Android. */
	static byte[] des3(int mode, byte[] key16, byte[] data) throws Exception {
		byte[] key = new byte[24];
		System.arraycopy(key16, 0, key, 0, 16);
		System.arraycopy(key16, 0, key, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"));
		return cipher.doFinal(data);
	}

	static byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** One POST of the secure envelope: Base64 of DER [version, type, header, body]. */
	private void protocol(HttpExchange exchange) throws IOException {
		byte[] answer;
		try {
			Object[] message = DerCodec.decode(Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes()));
			Object[] header = (Object[]) message[2];
			if (Integer.valueOf(2).equals(message[1])) {
				answer = openSession(header);
			} else {
				byte[] key;
				synchronized (sessions) {
					key = sessions.get((String) header[0]);
				}
				if (key == null) {
					answer = DerCodec.encode(new Object[]{"1.0.2", new Object[]{33, null, "Session expired"}, null});
				} else {
					byte[] request = des3(Cipher.DECRYPT_MODE, key, ((SecureBytes) message[3]).getBytes());
					answer = DerCodec.encode(new Object[]{"1.0.2", new Object[]{0, null}, des3(Cipher.ENCRYPT_MODE, key, pad8(call(DerCodec.decode(request), (String) header[0])))});
				}
			}
		} catch (Exception e) {
			answer = null;
		}
		reply(exchange, answer == null ? null : Base64.getMimeEncoder().encode(answer));
	}

	/** Session set-up: the RSA-wrapped DER [deviceId, sessionKey] gives a new session id. */
	private byte[] openSession(Object[] header) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		Object[] auth = DerCodec.decode(rsa.doFinal(((SecureBytes) header[1]).getBytes()));
		byte[] key = ((SecureBytes) auth[1]).getBytes();
		if (key.length != 16) {
			return DerCodec.encode(new Object[]{"1.0.2", new Object[]{1004, null, "Bad session key"}, null});
		}
		String sessionId = Long.toHexString(random.nextLong());
		synchronized (sessions) {
			sessions.put(sessionId, key);
		}
		return DerCodec.encode(new Object[]{"1.0.2", new Object[]{0, sessionId}, null});
	}

	/** Runs one OpenRequest ["005", [userId, deviceId, deviceName, appName, stream, stats, mac, ...], params]. */
	private byte[] call(Object[] request, String sessionId) throws Exception {
		Object[] body = (Object[]) request[1];
		String method = (String) body[3];
		Call c = new Call(method, (Object[]) request[2], data.account((String) body[1]), data, (String) body[4], (Object[]) body[6]);
		int code = 0;
		String message = null;
		Object[] payload = null;
		Method m = methods.get(method);
		try {
			if (m == null) throw new Fault(30, "Unknown method " + method);
			synchronized (data) {
				payload = m.call(c);
			}
		} catch (Fault f) {
			code = f.code;
			message = f.getMessage();
		}
		Object[] timing = {"bankstub", System.currentTimeMillis(), 0L, 0L};
		return DerCodec.encode(new Object[]{"005", new Object[]{sessionId, code, message, 0, c.notice, null, null, timing}, payload});
	}

	private static byte[] pad8(byte[] b) {
		byte[] padded = new byte[(b.length + 7) / 8 * 8];
		System.arraycopy(b, 0, padded, 0, b.length);
		return padded;
	}

	/** Runs the server until the process ends, printing the app settings that point at it. */
	public static void main(String[] args) throws Exception {
		BankServer server = args.length > 0 ? start(new File(args[0])) : start();
		server.settings().store(System.out, "bankstub: app settings");
	}
}
