/*
 * Fills a byte array with PBKDF2 output from a caller-supplied Mac, which must already be
 * initialised with the password as its key.
 */
package hr.telleza.android.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

public final class Pbkdf2 {

    public static void fillDerivedKey(Mac mac, byte[] salt, int iterations, byte[] derivedKey, int keyLength) throws GeneralSecurityException {

        int hLen = mac.getMacLength();
        // N is the number of hLen-sized blocks and Nb is the count of bytes taken from the last
        // one; HmacSHA256 (hLen 32) with keyLength 40 gives N 2 and Nb 8.
        int N = (int) Math.ceil((double) keyLength / hLen);
        int Nb = (int) Math.ceil(keyLength - ((N - 1) * hLen));
        double R = Math.pow(2, 32) - 1;

        if (keyLength > (R * hLen)) {
            throw new GeneralSecurityException("Requested key length too long");
        }

        byte[] T = new byte[hLen];
        byte[] U = new byte[hLen];
        byte[] buf = new byte[4 + salt.length];

        System.arraycopy(salt, 0, buf, 0, salt.length);

        for (int i = 1; i <= N; i += 1) {

            // Appends the block index i after the salt as a 4-byte big-endian integer.
            buf[0 + salt.length] = (byte) (i >> 24 & 0xff);
            buf[1 + salt.length] = (byte) (i >> 16 & 0xff);
            buf[2 + salt.length] = (byte) (i >> 8 & 0xff);
            buf[3 + salt.length] = (byte) (i >> 0 & 0xff);

            mac.update(buf);
            // doFinal resets the Mac, so the same instance computes each next U.
            mac.doFinal(U, 0);
            System.arraycopy(U, 0, T, 0, hLen);

            for (int c = 1; c < iterations; c++) {
                mac.update(U);
                mac.doFinal(U, 0);
                for (int k = 0; k < hLen; k ++) {
                    T[k] ^= U[k];
                }
            }

            // derivedKey must hold at least keyLength bytes.
            System.arraycopy(T, 0, derivedKey, ((i - 1) * hLen), (i == N ? Nb : hLen));
        }
    }

}
