package hr.telleza.android.remoting.secure;

import hr.telleza.android.parcel.DerCodec;
import hr.telleza.android.utils.SecureBytes;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * Encrypts header
 * 
 */
public final class HeaderCipher {

    /**
     * Encrypts the authentication data of the header (user ID and session key)
     * with the given public key and stores the result as the header's
     * encrypted key.
     * 
     * @param header
     *            Header whose authentication data is to be encrypted.
     * @param key
     *            Server's public key.
     * @return {@link CryptoMetrics} of the encryption, or <code>null</code> if
     *         the header has no authentication data or the encryption failed.
     */
    public static CryptoMetrics encrypt(MessageHeader header, RSAPublicKey key) {

        CryptoMetrics cryptoStats = null;
        // No auth data means nothing is encrypted, and null is returned, so callers that read
        // metrics must check for null.
        if (header.auth == null) {
            return cryptoStats;
        }

        try {
            AuthInfo info = header.auth;
            // The user ID and session key are DER-encoded together in that order. The result must
            // fit the RSA PKCS#1 limit: the modulus size in bytes minus 11.
            byte[] authData = DerCodec.encode(new Object[] { info.userId,
                    info.sessionKey });
            long cryptoStartTime = System.currentTimeMillis();

            // create RSA cipher and encrypt user ID and session key with
            // server's public key
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encipheredData = rsaCipher.doFinal(authData);

            // record statistics of the encryption
            cryptoStats = new CryptoMetrics();
            cryptoStats.plainSize = new Long(authData.length);
            cryptoStats.cipherSize = new Long(encipheredData.length);
            cryptoStats.elapsedMillis = new Long(System.currentTimeMillis()
                    - cryptoStartTime);

            // Set only when encryption succeeds. On failure the header keeps its previous
            // encryptedKey.
            header.encryptedKey = new SecureBytes(encipheredData);

        } catch (Exception e) {
            // encryption failed: no statistics are returned
        }

        return cryptoStats;
    }

}
