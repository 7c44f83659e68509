package hr.telleza.android.login;

/**
 * The hash part of the login response: the success flag and an error text.
 */
public final class LoginHashInfo {

    /**
     * Informacija o tome je li uspješen.
     */
    public boolean success;

    /**
     * Poruka o greski
     */
    public String errorMessage;

    public LoginHashInfo() { }
}
