/*
 * Wraps the plain HTTP transport in a session protocol. The first send has no session ID, so it
 * makes a session key and RSA-encrypts the device ID and that key with the server's public key. It
 * then exchanges a MODE_SESSION_KEY message, and a success status supplies the session ID. Each
 * request is then zero-padded to 8 bytes, triple-DES encrypted with the session key and sent as a
 * MODE_DATA message, DER-encoded through the parent's send. A nonzero response status wipes the
 * session, so the next send opens a new one.
 */
package hr.telleza.android.remoting.secure;

import android.util.Log;

import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.parcel.DerCodec;
import hr.telleza.android.remoting.HttpTransport;
import hr.telleza.android.utils.SecureBytes;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * 
 * Class specifying the modified HTTP(S) transport class which handles the
 * security mechanism.
 *
 */
public final class SecureHttpClient extends HttpTransport {

    public static final Integer MODE_SESSION_INIT = new Integer(1);

    /**
     * Type of the key-exchange message that opens a session.
     */
    public static final Integer MODE_SESSION_KEY = new Integer(2);

    /**
     * Type of every encrypted request sent once a session ID is held.
     */
    public static final Integer MODE_DATA = new Integer(3);

    /**
     * Stays null if KeyFactory rejects the modulus and exponent.
     */
    private RSAPublicKey publicKey;

    private String version = null;

    private String deviceId;

    private String clientId;

    /**
     * Shared by send, encryptRequest and exchange; reset whenever the server answers with a
     * nonzero status.
     */
    private SessionState session;

    private final String clientVersion = "1.0.2"; //$NON-NLS-1$

    /**
     * Decryption statistics of the last response, reported as previousElapsed in the next request
     * and then cleared, so each timing is sent at most once.
     */
    private CryptoMetrics cachedMetrics;

    public SecureHttpClient(String url, String clientId, String deviceId,
            String modulus, String exponent) {
        super(url);
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.session = new SessionState();
        // Both parts are parsed as hexadecimal, so an exponent of "10001" means 65537.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(
                new BigInteger(modulus, 16), new BigInteger(exponent, 16));
        try {
            this.publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(spec);
        } catch (Exception ex) {
        }
        this.version = this.clientVersion;
    }

    private byte[] exchange(ProtocolMessage message, boolean initialization)
            throws UnsupportedEncodingException {

        byte[] returned = null;

        // Wire order is version, type, header, body; the header is itself an array of session ID,
        // encrypted key, context array and client ID, or null.
        byte[] array = DerCodec.encode(new Object[] { message.version,
                message.type,
                message.header == null ? null : new Object[] {
                        message.header.sessionId,
                        message.header.encryptedKey,
                        message.header.context == null ? null
                                : message.header.context.toArray(),
                        message.header.clientId }, message.body });

        // Calls the parent's send, not this class's override. A null result means a transport
        // failure, and the parent's response code stands.
        byte[] received = super.send(new SecureBytes(array));
        if (received != null) {
            try {
                ProtocolResponse response = new ProtocolResponse(received);
                // The server's code and detail replace the transport's result, and the session ID
                // and key are wiped.
                if (response.status.code.intValue() != 0) {
                    this.responseCode = response.status.code.intValue();
                    this.responseMessage = response.status.detail;
                    this.session.sessionId = null;
                    this.session.setKey(null);
                } else {
                    if (initialization) {
                        // A successful key exchange carries the new session ID in the status
                        // message; no body is returned.
                        this.session.sessionId = response.status.message;
                    } else {
                        // The body is decrypted only when the response states a version other than
                        // "1.0.0"; otherwise it is returned as received.
                        if (response.version != null
                                && !response.version.trim().equals("1.0.0")) { //$NON-NLS-1$
                            // decrypt the response body with the session key
                            CryptoMetrics metrics;
                            if (response.body != null
                                    && SecureBytes.class.equals(response.body.getClass())) {
                                metrics = new CryptoMetrics();
                                long cryptoStartTime = System.currentTimeMillis();
                                // As in CryptoMetrics, plainSize here is the ciphertext length
                                // before decryption.
                                metrics.plainSize = new Long(response.body.length());
                                SecureBytes decrypted = new SecureBytes(
                                        CryptoUtils.tripleDesDecrypt(this.session.key.getBytes(),
                                                response.body.getBytes()));
                                response.body.clear();
                                response.body = decrypted;
                                metrics.cipherSize = new Long(response.body.length());
                                metrics.elapsedMillis = new Long(System.currentTimeMillis()
                                        - cryptoStartTime);
                            } else {
                                metrics = null;
                            }
                            this.cachedMetrics = metrics;
                        }
                        returned = response.body
                                .getBytes();
                    }
                }
            } catch (Exception ex) {
                // Any decoding, cast or decryption failure, including a missing status or body,
                // gives 1004 and a null result; the session is kept.
                this.responseCode = 1004;
            }
        }

        return returned;

    }

    private byte[] encryptRequest(SecureBytes request) {

        byte[] returned = null;
        try {
            ProtocolMessage message = new ProtocolMessage();
            message.version = version;
            message.type = MODE_DATA;

            MessageHeader header = new MessageHeader();
            header.sessionId = session.sessionId;
            message.header = header;

            // pad the body to a multiple of 8 bytes
            if (request.length() % 8 != 0) {
                // A 13-byte request gets 3 zero bytes appended, making 16; a 16-byte request is
                // sent unchanged. The caller's buffer is cleared once copied.
                message.body = new SecureBytes(SecureBytes.concat(request.getBytes(),
                        new byte[8 - request.length() % 8]));
                request.clear();
            } else {
                message.body = request;
            }

            // encrypt the body with the session key
            CryptoMetrics metrics;
            if (message.body != null
                    && SecureBytes.class.equals(message.body.getClass())) {
                metrics = new CryptoMetrics();
                long cryptoStartTime = System.currentTimeMillis();
                metrics.plainSize = new Long(message.body.length());
                message.body = new SecureBytes(CryptoUtils.tripleDesEncrypt(
                        session.key.getBytes(), message.body.getBytes()));
                metrics.cipherSize = new Long(message.body.length());
                metrics.elapsedMillis = new Long(System.currentTimeMillis()
                        - cryptoStartTime);
            } else {
                metrics = null;
            }

            // Reports this request's encryption time together with the previous response's
            // decryption time.
            RequestContext context = new RequestContext();
            if (this.cachedMetrics != null) {
                context.setPreviousElapsed(this.cachedMetrics.elapsedMillis);
            }
            context.setElapsed(metrics.elapsedMillis);
            header.context = context;
            this.cachedMetrics = null;
            returned = this.exchange(message, false);
        } catch (Exception ex) {
            // Failures are only logged; null is returned and no response code is set here.
            Log.e("REMOTING-SECURE", ex.getMessage(), ex); //$NON-NLS-1$
        }
        return returned;

    }

    /**
     * 
     * @see HttpTransport#send(SecureBytes)
     */
    @Override
    public synchronized byte[] send(SecureBytes request) {

        byte[] returned = null;
        // With no session, one is opened first, and the real request is sent in the same call.
        if (session.sessionId == null) {
            try {
                // Only the first generated key is used; setKey clears any earlier key.
                byte[] keys = CryptoUtils.randomKeys()[0]; // generate a new session key
                session.setKey(new SecureBytes(keys));
                AuthInfo auth = new AuthInfo();
                // The device ID travels as the user ID inside the RSA-encrypted block.
                auth.userId = this.deviceId;
                auth.sessionKey = session.key;
                MessageHeader header = new MessageHeader();
                header.clientId = this.clientId;
                header.auth = auth;
                // A null result makes the following lines throw into the empty catch, leaving no
                // session ID.
                CryptoMetrics metrics = HeaderCipher.encrypt(header, this.publicKey);
                RequestContext context = new RequestContext();
                if (this.cachedMetrics != null) {
                    context.setPreviousElapsed(this.cachedMetrics.elapsedMillis);
                }
                context.setElapsed(metrics.elapsedMillis);
                header.context = context;
                this.cachedMetrics = null;

                ProtocolMessage message = new ProtocolMessage();
                message.version = this.version;
                message.type = SecureHttpClient.MODE_SESSION_KEY;
                message.header = header;
                // On success this stores the session ID; its return value carries nothing for
                // initialization.
                this.exchange(message, true);
            } catch (Exception ex) {
            }
            // When the key exchange fails, the request is never sent and null is returned; the
            // response code set by exchange or the transport gives the reason.
            if (session.sessionId == null) {
                return returned;
            }
        }
        returned = this.encryptRequest(request);
        return returned;

    }
}
