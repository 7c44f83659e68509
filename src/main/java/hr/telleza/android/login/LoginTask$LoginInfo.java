package hr.telleza.android.login;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;
import hr.telleza.android.remoting.open.VersionInfo;
import hr.telleza.android.utils.methodDesc.KeyValueList;
import hr.telleza.android.utils.methodDesc.KeyValueRow;
import hr.telleza.android.zabaPS.model.FondInfo;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;
import hr.telleza.android.zabaPS.model.Sifrarnik;

/**
 * Klasa koja definira informacije koje se dohvaćaju za klijenta i korisnika tijekom prijave.
 */
public class LoginTask$LoginInfo implements Parcelable {

    /**
     * Statički {@link Parcelable} kreator za ovu klasu.
     */
    public static final Parcelable.Creator CREATOR = new LoginInfoCreator();

    /**
     * VersionInfo o mogućoj novoj verziji aplikacije.
     */
    public VersionInfo versionInfo = null;

    /**
     * Informacije o hashu za prijavu.
     */
    public LoginHashInfo hashInfo = null;

    public boolean passwordChanged = false;

    /**
     * Poslovni subjekti korisnika s pripadnim računima.
     */
    public PoslovniSubjekt [] subjects = null;

    /**
     * Podaci o podržanim valutama.
     */
    public String [] currencies = new String[0];

    /**
     * Šifrarnik.
     */
    public Sifrarnik codebook = new Sifrarnik();

    /**
     * Podaci o fondovima.
     */
    public FondInfo [] fonds = null;

    /**
     * Ad hoc šifrarnik.
     */
    public Sifrarnik adHocCodebook = new Sifrarnik();

    /**
     * Oznaka jezika.
     */
    public String referencePrefix = "";

    /**
     * Redovi s oznakama prikaza po matičnom broju i podbroju.
     */
    public KeyValueList messages = null;

    /**
     * Dodatna lista redaka iz odaziva.
     */
    public KeyValueList alerts = null;

    public boolean tokenRequired = false;

    public LoginTask$LoginInfo() { }

    /**
     * Reads the array written by writeToParcel. The element order here must match it exactly.
     */
    private LoginTask$LoginInfo(final Parcel parcel) {
        final Object [] data = (Object []) ParcelCodec.readObject(parcel);
        int index = 0;
        this.versionInfo = (VersionInfo) data[index++];
        // A flag says whether hashInfo was present. When it is absent, its two slots (stored as
        // null) are skipped so the later fields stay aligned.
        if (((Boolean) data[index++]).booleanValue()) {
            hashInfo = new LoginHashInfo();
            hashInfo.success = ((Boolean) data[index++]).booleanValue();
            hashInfo.errorMessage = (String) data[index++];
        } else {
            index += 2;
        }
        this.passwordChanged = ((Boolean) data[index++]);
        // referencePrefix, messages and alerts are not in the parcel. They come back with their defaults:
        // "" and null.
        this.subjects = (PoslovniSubjekt []) data[index++];
        this.currencies = (String []) data[index++];
        this.codebook = (Sifrarnik) data[index++];
        this.fonds = (FondInfo []) data[index++];
        this.adHocCodebook = (Sifrarnik) data[index++];
        this.tokenRequired = (Boolean) data[index++];
    }

    /**
     * Package-private entry point used by LoginInfoCreator. The byte argument is ignored.
     */
    LoginTask$LoginInfo(final Parcel parcel, final byte marker) {
        this(parcel);
    }

    /**
     * Provjerava oznaku prikaza za redak sa zadanim matičnim brojem i podbrojem.
     *
     * @param customerId        Matični broj.
     * @param accountId         Podbroj.
     * @return                  Vrijednost oznake iz pronađenog retka ili {@code false} ako
     *                          redak nije pronađen.
     */
    public final boolean shouldShow(final String customerId, final String accountId) {
        // The first row matching both IDs, ignoring case, decides the result. Returns false when
        // messages is null or no row matches.
        if (messages != null) {
            for (KeyValueRow row = messages.firstRow(); row != null; row = messages.nextRow()) {
                if ((row.getString("maticniBroj").equalsIgnoreCase(customerId)) && row.getString("podbroj").equalsIgnoreCase(accountId)) {
                    return row.getBoolean("showEzaba");
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The order is versionInfo, hash flag, success, errorMessage, passwordChanged, subjects,
        // currencies, codebook, fonds, adHocCodebook, tokenRequired. It is 11 elements and must
        // match the Parcel constructor.
        ParcelCodec.writeObject(parcel, new Object [] {
            this.versionInfo,
                new Boolean(this.hashInfo != null),
                (this.hashInfo != null) ? new Boolean(this.hashInfo.success) : null,
                (this.hashInfo != null) ? this.hashInfo.errorMessage : null,
                new Boolean(this.passwordChanged),
                this.subjects,
                this.currencies,
                this.codebook,
                this.fonds,
                this.adHocCodebook,
                new Boolean(this.tokenRequired)
        });
    }

}
