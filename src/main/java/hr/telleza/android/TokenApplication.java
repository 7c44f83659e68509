package hr.telleza.android;

/**
 * The application as the screens see it: the session-wide services of {@link SessionManager}.
 */
public interface TokenApplication extends SessionManager
{
}
