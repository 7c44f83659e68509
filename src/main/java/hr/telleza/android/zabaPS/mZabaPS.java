package hr.telleza.android.zabaPS;

import hr.telleza.android.ApplicationProxy;

/**
 * The application. It sits in the manifest package, from which ApplicationProxy takes the package
 * name for the version lookup.
 */
public class mZabaPS extends ApplicationProxy
{
}
