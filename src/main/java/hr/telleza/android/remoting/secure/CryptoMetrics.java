package hr.telleza.android.remoting.secure;

/**
 * 
 * Class representing the statistics of the last crypto-operation.
 *
 */
public final class CryptoMetrics {

    /**
     * Length of data before the operation (cleartext when encrypting,
     * ciphertext when decrypting).
     */
    public Long plainSize;

    /**
     * Length of data after the operation (ciphertext when encrypting,
     * cleartext when decrypting).
     */
    public Long cipherSize;

    /**
     * Number of milliseconds elapsed when performing the operation.
     */
    public Long elapsedMillis;

}
