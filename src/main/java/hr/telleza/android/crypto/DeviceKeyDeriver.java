/*
 * Derives a key of the requested length from a PIN with PBKDF2 over HMAC-SHA256. The salt is the
 * telephony device ID joined with a per-keyId random value from PairStore. PairStore creates that
 * value on first use and returns it afterwards, so the same PIN and keyId give the same key on
 * later calls on that device.
 */
package hr.telleza.android.crypto;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import hr.telleza.android.utils.SecureChars;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DeviceKeyDeriver {

    private static String logTag = "PIN_UTILS";

    private Context context;

    private int iterations = 1000;

    public DeviceKeyDeriver(Context ctx) {
        this.context = ctx;
    }

    public final byte[] deriveDeviceKey(SecureChars pin, String keyId, int keyLength) {

        // With iterations fixed at 1000, any call on the main thread throws here, so callers must
        // run this off the UI thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread() && iterations > 30)
            throw new RuntimeException("Cannot run this function on UI thread");

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenated as a string, then turned into bytes in the platform default charset.
        byte[] salt = (telephonyManager.getDeviceId() + PairStore.getOrCreateValue(context,keyId)).getBytes();

        byte[] pinBytes = SecureChars.toBytes(pin);

        byte[] finalDerivedKey;
        
        try {

            Mac mac = Mac.getInstance("HmacSHA256");

            mac.init(new SecretKeySpec(pinBytes, "HmacSHA256"));

            finalDerivedKey = new byte[keyLength];

            Pbkdf2.fillDerivedKey(mac, salt, iterations, finalDerivedKey, keyLength);

        } catch (GeneralSecurityException e) {

        	// The PIN bytes are wiped on both the failure path and the success path below.
        	Arrays.fill(pinBytes, (byte) 0);
        	
            throw new IllegalStateException( "Device dos not support 'HmacSHA256' !!!", e);
        }

        Arrays.fill(pinBytes, (byte) 0);
        
        return finalDerivedKey;

    }

}
