/*
 * Unchecked exception for login failures, with or without a message.
 */
package hr.telleza.android.login;

public class LoginException extends RuntimeException {

    public LoginException() {
        super();
    }

    public LoginException(final String message) {
        super(message);
    }
}
