/*
 * Declares an empty public final class with no members.
 */
package hr.telleza.android.zabaPS;

public final class R$menu {}
