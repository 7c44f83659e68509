/*
 * Stretches a PIN into key bytes of any requested length with a native generateKey routine from
 * the pinutils library. A first native output that is too long is cut down. One that is too short
 * is extended by feeding each output back into the native routine. Each intermediate buffer is
 * zeroed after use.
 */
package hr.telleza.android.crypto;

import android.content.Context;

import hr.telleza.android.utils.SecureChars;

import java.util.Arrays;

public class PinUtils {

    protected static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private static boolean libraryLoaded = false;
    private static String legacyNativeName = "PIN_UTILS_NATIVE_OLD";

    static {

        try {

            // If loading fails, the error is printed and libraryLoaded stays false; the class
            // itself still loads.
            System.loadLibrary("pinutils");
            libraryLoaded = true;

        } catch (Throwable ex) {

            libraryLoaded = false;

            ex.printStackTrace();

        }

    }

    private Context ctx;

    public PinUtils(Context context) {
        this.ctx = context;
    }

    /**
     * Native function; Must implement on C/C++ side
     * @param data raw byte data to use
     * @param context android var context instance to use
     * @return generated key bytes.
     */

    private native byte[] generateKey(byte[] data, Context context, int repeat);

    public final byte[] deriveKeyBytes(SecureChars pin, int n) {

        byte[] data = SecureChars.toBytes(pin);

        // The library decides this length, and it selects the branch below.
        byte[] fingerprint = generateKey(data, ctx, 1);

        Arrays.fill(data, (byte) 0);

        if (n == 0) {

            fingerprint = new byte[0];

        } else if (fingerprint.length != n) {

            if (fingerprint.length > n) {

                byte[] tmp = new byte[n];

                // Keeps the first n bytes and wipes the longer original.
                System.arraycopy(fingerprint, 0, tmp, 0, n);

                Arrays.fill(fingerprint, (byte) 0);

                fingerprint = tmp;

            } else {

                byte[] tmp = new byte[n];

                // Copies whole outputs and chains them. With 32-byte outputs and n 80 it copies 32
                // bytes at 0, 32 at 32, then 80 % 32 = 16 at 64. That last count equals the bytes
                // still needed only when every native output has the same length.
                for (int i = 0, j; i < n; i += j) {

                    j = fingerprint.length;

                    System.arraycopy(fingerprint, 0, tmp, i, ((i + j) > n ? (n % fingerprint.length) : fingerprint.length));

                    byte[] previous = fingerprint;

                    if ((i + j) < n) fingerprint = generateKey(previous, ctx, 1);

                    Arrays.fill(previous, (byte) 0);
                }

                fingerprint = tmp;
            }
        }

        return fingerprint;
    }

}
