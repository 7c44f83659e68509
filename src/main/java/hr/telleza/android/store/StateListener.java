/*
 * Callback fired with the vault whose state has just changed.
 */
package hr.telleza.android.store;

public interface StateListener {

	public void onChanged(SecureVault state);

}
