package hr.telleza.android.remoting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;

import bankstub.BankServer;

import hr.telleza.android.base64.Base64InputStream;
import hr.telleza.android.parcel.DerCodec;
import hr.telleza.android.parcel.ParcelCodec;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.secure.SecureHttpClient;
import hr.telleza.android.testsupport.Bank;
import hr.telleza.android.utils.SecureBytes;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire rules that activation rests on: the DER codec, the secure session, error replies. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	@Test
	public void derRoundTripKeepsTypesAndLongLengths() throws Exception {
		char[] longText = new char[300];
		Arrays.fill(longText, 'x');
		byte[] bytes = new byte[200];
		Arrays.fill(bytes, (byte) 7);
		Object[] in = {"005", new Object[]{"text ", 42, -7L, 1.5d, Boolean.TRUE, null, new String(longText)},
				new SecureBytes(bytes), ""};
		Object[] out = DerCodec.decode(DerCodec.encode(in));
		Object[] inner = (Object[]) out[1];
		assertEquals("005", out[0]);
		assertEquals(Arrays.asList("text ", 42, -7L, 1.5d, Boolean.TRUE, null, new String(longText)), Arrays.asList(inner));
		assertArrayEquals(bytes, ((SecureBytes) out[2]).getBytes());
		assertEquals("", out[3]);
	}

	private static OpenResponse call(RemotingChannel channel, String method) {
		OpenRequest request = new OpenRequest();
		request.setAppName(method);
		request.setDeviceId("0000000");
		return channel.execute(request);
	}

	@Test
	public void sessionCarriesEncryptedCallsAndErrorStatus() throws Exception {
		BankServer server = Bank.server();
		String[] key = server.publicKey().split("-");
		RemotingChannel channel = new HttpChannel(new SecureHttpClient(server.url(), "22", "0000000", key[0], key[1]));

		// a new session (RSA-wrapped key), then a 3DES call; the server's refusal comes back as status
		OpenResponse refused = call(channel, "getChallenge");
		assertEquals(30, refused.getCode());
		assertNotNull(refused.getTiming().getServerTime());

		// a client holding another key than the server's gets no session
		RemotingChannel stranger = new HttpChannel(new SecureHttpClient(server.url(), "22", "0000000", key[0].replace('a', 'b'), key[1]));
		OpenResponse none = call(stranger, "getChallenge");
		assertEquals(500, none.getCode());
		assertNull(none.getPayload());
	}

	@Test
	public void plainReplyWithoutContentLengthArrivesWhole() throws Exception {
		StringBuilder users = new StringBuilder();
		for (int i = 0; i < 400; i++) {
			users.append("user").append(i).append(";Company user number ").append(i).append('\n');
		}
		byte[] body = users.toString().getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/users.txt", exchange -> {
			exchange.sendResponseHeaders(200, 0); // chunked, no Content-Length
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			HttpTransport transport = new HttpTransport("http://127.0.0.1:" + server.getAddress().getPort() + "/users.txt", false, false, null);
			assertArrayEquals(body, transport.send((SecureBytes) null));
			assertEquals(0, transport.getResponseCode());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void base64OfAStreamArrivingInPartsIsWhole() throws Exception {
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		Base64InputStream encoder = new Base64InputStream(new SequenceInputStream(
				new ByteArrayInputStream(data, 0, 10), new ByteArrayInputStream(data, 10, 90)));
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int b = encoder.read(); b != -1; b = encoder.read()) {
			text.write(b);
		}
		assertArrayEquals(data, java.util.Base64.getMimeDecoder().decode(text.toByteArray()));
	}

	@Test
	public void parcelCodecCarriesPrimitiveArraysAndRefusesWhatItCannotWrite() {
		Parcel parcel = Parcel.obtain();
		ParcelCodec.writeObject(parcel, new Object[]{new int[]{1, -2, 300}, new byte[]{7, -1}, "end"});
		parcel.setDataPosition(0);
		Object[] out = (Object[]) ParcelCodec.readObject(parcel);
		assertArrayEquals(new int[]{1, -2, 300}, (int[]) out[0]);
		assertArrayEquals(new byte[]{7, -1}, (byte[]) out[1]);
		assertEquals("end", out[2]);

		// a value of no parcel type is refused instead of leaving the later values out of step
		assertThrows(RuntimeException.class, () -> ParcelCodec.writeObject(Parcel.obtain(), new Object[]{new Object(), "end"}));
	}
}
