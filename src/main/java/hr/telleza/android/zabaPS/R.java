package hr.telleza.android.zabaPS;

public final class R {}
