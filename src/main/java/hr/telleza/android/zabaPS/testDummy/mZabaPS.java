/*
 * Subclass of the base mZabaPS that declares nothing, so it inherits all its behaviour unchanged.
 */
package hr.telleza.android.zabaPS.testDummy;

public class mZabaPS extends hr.telleza.android.zabaPS.mZabaPS {

}
