/*
 * Static helpers that hash strings with SHA-1, encrypt and decrypt byte arrays with AES or DESede,
 * and make random key material from one shared generator. The hash helpers log and return null
 * when SHA-1 is missing. The cipher helpers wrap every failure in a RuntimeException, so callers
 * must handle two failure styles.
 */
package hr.telleza.android.crypto;

import android.util.Log;

import hr.telleza.android.utils.HexCodec;
import hr.telleza.android.utils.SecureBytes;
import hr.telleza.android.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
	
    static String charsetName ="UTF-8";
    static Random random;

    static {
        try {
            // SHA1PRNG is asked for by name; if the platform lacks it, the trace is printed and
            // the default SecureRandom is used, so random is set either way.
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            random = new SecureRandom();
        }
    }

    /**
     * Hashes the bytes from StringUtils.toBytes and joins the slices SecureBytes.subArray gives
     * for (0, 8) and (8, 8); returns null when no SHA-1 provider exists.
     */
    public static byte[] sha1Folded(String utfStr) {

        byte[] digest = null;

        try {

            MessageDigest md = MessageDigest.getInstance("SHA-1");

            md.update(StringUtils.toBytes(utfStr));

            byte[] fullDigest = md.digest();

            digest = SecureBytes.concat(SecureBytes.subArray(fullDigest, 0, 8), SecureBytes.subArray(fullDigest, 8, 8));
            
        } catch (NoSuchAlgorithmException e) {
        	
        	Log.e("CRYPTO_UTILS", e.getMessage(), e);

        }

        return digest;
    }
    
    /**
     * PKCS7 padding pads the output to the next multiple of 16 bytes, adding a full block when
     * data already fits; a key length AES rejects surfaces as a RuntimeException.
     */
    public static byte[] aesEncrypt(byte[] key, byte[] data) {
    	
    	try {
    	
    		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
    		
    		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
    		
			return cipher.doFinal(data);
			
		} catch (Exception e) {
			
			throw new RuntimeException(e);
		}
    }

    /**
     * Four longs from the shared generator, each passed through a HexCodec round trip; n1 and n2
     * form the first key, n3 and n4 the second.
     */
    public static byte[][] randomKeys() {

        long n1 = random.nextLong();
        long n2 = random.nextLong();
        long n3 = random.nextLong();
        long n4 = random.nextLong();

        return new byte[][]{
                SecureBytes.concat(
                        HexCodec.fromHex(HexCodec.toHex(n1)),
                        HexCodec.fromHex(HexCodec.toHex(n2))
                ),
                SecureBytes.concat(
                        HexCodec.fromHex(HexCodec.toHex(n3)),
                        HexCodec.fromHex(HexCodec.toHex(n4))
                )
        };
    }
    
    /**
     * Same failure rule as sha1Folded: null when SHA-1 is unavailable.
     */
    public static byte[] sha1First16(String utfStr) {

        byte[] digest = null;

        try {

            MessageDigest md = MessageDigest.getInstance("SHA-1");

            md.update(StringUtils.toBytes(utfStr));

            digest = SecureBytes.subArray(md.digest(), 0, 16);
            
        } catch (NoSuchAlgorithmException e) {
        	
        	Log.e("CRYPTO_UTILS", e.getMessage(), e);

        }

        return digest;

    }
    
    /**
     * Inverse of aesEncrypt with the same key; a wrong key or damaged data usually fails padding
     * removal and is rethrown as a RuntimeException.
     */
    public static byte[] aesDecrypt(byte[] key, byte[] data) {
    	
    	try {
        	
    		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
    		
    		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
    		
			return cipher.doFinal(data);
			
		} catch (Exception e) {
			
			throw new RuntimeException(e);
		}
    }
    
    public static byte[] tripleDesEncrypt(byte[] key, byte[] data) {

        return encryptDesEde(key, data);

    }

    public static byte[] tripleDesDecrypt(byte[] key, byte[] data) {

        return decryptDesEde(key, data);

    }
    
    /**
     * Needs a 16-byte key, and with NoPadding the data length must be a multiple of the 8-byte DES
     * block, or doFinal throws and the error is wrapped.
     */
    private static byte[] encryptDesEde(byte[] key, byte[] data) {
    	
    	if(key.length != 16)
    		throw new RuntimeException("3DES key must be 128 bits length");
    	
    	try {
        	
    		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
    		
    		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
    		
			return cipher.doFinal(data);
			
		} catch (Exception e) {
			
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Mirror of encryptDesEde in decrypt mode, with the same key and block-length rules.
     */
    private static byte[] decryptDesEde(byte[] key, byte[] data) {
    	
    	if(key.length != 16)
    		throw new RuntimeException("3DES key must be 128 bits long");
    	
    	try {
        	
    		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
    		
    		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
    		
			return cipher.doFinal(data);
			
		} catch (Exception e) {
			
			throw new RuntimeException(e);
		}
    }
}
