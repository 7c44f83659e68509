/*
 * Sends the login remote call with a stored hash and the session language, then walks the flat
 * payload array of the response to fill a shared LoginInfo. The payload holds sections that each
 * start with an Integer marker followed by their values. findIndex locates a marker, and each
 * parse method reads the values after it in a fixed order. The result is kept in one static field
 * read through getLoginInfo, and LoginInfo can be written to and read back from a Parcel.
 */
package hr.telleza.android.login;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.SessionManager;
import hr.telleza.android.parcel.ParcelCodec;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.VersionInfo;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.utils.StringUtils;
import hr.telleza.android.utils.methodDesc.KeyValueList;
import hr.telleza.android.utils.methodDesc.KeyValueRow;
import hr.telleza.android.zabaPS.model.FondInfo;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;
import hr.telleza.android.zabaPS.model.Racun;
import hr.telleza.android.zabaPS.model.Sifrarnik;

/**
 * Task koji provjerava mobilnog korisnika.
 */
public final class LoginTask extends RemotingTask {

    /**
     * Informacije o korisniku i klijentu.
     */
    private static LoginInfo loginInfo = null;

    /**
     * Konstruktor za {@code LoginTask}.
     *
     * @param sessionManager Referenca na {@code SessionManager}.
     */
    public LoginTask(final SessionManager sessionManager) {
        // Takes the hash from preferences under LOGIN_HASH; when the key is absent the call is
        // sent with a null hash.
        this(sessionManager, sessionManager.getPreferences().getString("LOGIN_HASH", null));
    }

    /**
     * Konstruktor za {@code LoginTask}.
     *
     * @param sessionManager    Referenca na {@code SessionManager}.
     * @param hash              Spremljeni hash za prijavu.
     */
    public LoginTask(final SessionManager sessionManager, final String hash) {
        // The remote method loginPSHUB3 receives two arguments, the hash first and the session
        // language second.
        super(sessionManager, true, "loginPSHUB3", new Object[] { hash, sessionManager.getLanguage() });
    }

    /**
     * Pronalazi indeks u polju {@code data} gdje se pojavljuje element vrijednosti {@code value}.
     *
     * @param data      Polje podataka u kojem se traži {@code value}.
     * @param value     Vrijednost koja se traži.
     * @return          Vrati poziciju na kojoj se tražena vrijednost nalazi u polju ili -1 ako nije
     *                  pronađena.
     */
    private static int findIndex(final Object [] data, final int value) {
        // Scans from the start and stops at the first Integer equal to value, so when a value
        // repeats the earliest position wins. Non-Integer elements, including null, never match.
        int valueIndex = -1;
        for (int i = 0; i < data.length; ++i)
            if (data[i] instanceof Integer && ((Integer) data[i]) == value) {
                valueIndex = i;
                break;
            }
        return valueIndex;
    }

    /**
     * Parsira odaziv za informacije o hashu za prijavu.
     */
    private static LoginHashInfo parseHashInfo(final Object [] data) throws Exception {
        // The hash section is marker 5550002 followed by a Boolean success flag and a message
        // string. A missing marker throws, which execute turns into status 1005.
        int index = findIndex(data, 5550002);
        if (index == -1) throw new Exception("HashInfo");
        index += 1;
        final LoginHashInfo hashInfo = new LoginHashInfo();
        hashInfo.success = ((Boolean) data[index++]).booleanValue();
        try {
            // If the element after the flag is not a String, or the array ends there, the message
            // falls back to Error Hash instead of failing the whole login; a null element stays
            // null.
            hashInfo.errorMessage = ((String) data[index++]);
        } catch (Exception e) {
            e.printStackTrace();
            hashInfo.errorMessage = "Error Hash";
        }
        return hashInfo;
    }


    /**
     * Parsira odaziv za polje redaka.
     */
    private static KeyValueList parseKeyValueList(final int key, final Object [] data) {
        // Unlike the other parsers, this one returns null instead of throwing when the marker is
        // missing or the next element is not an array, so these sections are optional.
        final int index = findIndex(data, key);
        if (index == -1) return null;
        final Object list = data[index + 1];
        if (list instanceof Object []) {
            final KeyValueList kvList = new KeyValueList();
            kvList.setData((Object []) list);
            return kvList;
        } else {
            return null;
        }
    }

    /**
     * Vraća informacije o korisniku i klijentu.
     *
     * @return      Informacije o korisniku i klijentu. Vrati {@code null} ukoliko odaziv prijave
     *              još nije uspješno obrađen.
     */
    public static LoginInfo getLoginInfo() {
        // Returns the instance built by the latest successful call. It is null before any response
        // has been parsed and after a parse error; a call whose status is not a success leaves the
        // previous value in place.
        return loginInfo;
    }

    /**
     * Parsira odaziv informacija o poslovnim subjektima.
     */
    private static PoslovniSubjekt [] parseSubjects(final Object [] data) throws Exception {
        // After marker 5550003 comes a subject count. Each subject then has three strings, three
        // Integer rights and an account count, and each account has a type, a number and two
        // nullable Integer rights. For example, one subject with one account uses 1 + 7 + 4 = 12
        // elements after the marker.
        int index = findIndex(data, 5550003);
        if (index == -1) throw new Exception("Bussiness Subject.");
        index += 1;
        final int count = (Integer) data[index++];
        // A zero count is treated as an error, so a response with no subjects fails the login with
        // status 1005.
        if (count == 0) throw new Exception("Bussiness Subject.");
        final PoslovniSubjekt [] subjects = new PoslovniSubjekt [count];
        for (int i = 0; i < subjects.length; ++i) {
            final PoslovniSubjekt subject = subjects[i] = new PoslovniSubjekt();
            subject.registrationNumber = (String) data[index++];
            subject.code = (String) data[index++];
            subject.name = (String) data[index++];
            subject.mDocRight = (Integer) data[index++];
            subject.b2bType0Right = (Integer) data[index++];
            subject.b2bType1Right = (Integer) data[index++];
            final int accounts = (Integer) data[index++];
            subject.accounts = new Racun[accounts];
            for (int j = 0; j < accounts; ++j) {
                // Each account object is created by Racun.ofType from its Integer type before its
                // fields are filled. A null right leaves that field at whatever the new object
                // holds.
                subject.accounts[j] = Racun.ofType((Integer)data[index++]);
                subject.accounts[j].accountNumber = (String) data[index++];
                final Integer bic = (Integer) data[index++];
                if (bic != null) subject.accounts[j].searchRight = bic;
                final Integer swift = (Integer) data[index++];
                if (swift != null) subject.accounts[j].paymentRight = swift;
            }
        }
        return subjects;
    }

    /**
     * Parsira odaziv informacija šifrarnika.
     */
    private static Sifrarnik parseCodebook(final Object [] data) throws Exception {
        // After the count come pairs of strings passed to add. They are read by offset without
        // advancing index, so a count of 2 reads the four elements starting at index.
        int index = findIndex(data, 5550012);
        if (index == -1) throw new Exception("Codebook");
        index += 1;
        final Sifrarnik codebook = new Sifrarnik();
        final int count = (Integer) data[index++];
        for (int i = 0; i < count; ++i)
            codebook.add((String) data[index + i * 2], (String) data[index + i * 2 + 1]);
        return codebook;
    }

    /**
     * Parsira odaziv za informaciju fondova.
     */
    private static FondInfo [] parseFonds(final Object [] data) throws Exception {
        // Each fund takes four elements. A count of 0 yields an empty array rather than an error.
        int index = findIndex(data, 5550014);
        if (index == -1) throw new Exception("Fonds");
        index += 1;
        final int count = (Integer) data[index++];
        final FondInfo [] fonds = new FondInfo[count];
        for (int i = 0; i < fonds.length; ++i) {
            final FondInfo fond = fonds[i] = new FondInfo();
            fond.code = (String) data[index++];
            fond.name = (String) data[index++];
            // String.valueOf accepts a non-String type such as an Integer, and turns a null
            // element into the text null.
            fond.type = String.valueOf(data[index++]);
            fond.description = (String) data[index++];
        }
        return fonds;
    }

    /**
     * Parsira odaziv ad hoc šifrarnika.
     */
    private static Sifrarnik parseAdHocCodebook(final Object [] data) throws Exception {
        // Uses the same pair layout as the main codebook, under its own marker 5550013.
        int index = findIndex(data, 5550013);
        if (index == -1) throw new Exception("AdHoc Codebook.");
        index += 1;
        final Sifrarnik codebook = new Sifrarnik();
        final int count = (Integer) data[index++];
        for (int i = 0; i < count; ++i)
            codebook.add((String) data[index + i * 2], (String) data[index + i * 2 + 1]);
        return codebook;
    }

    /**
     * Parsira odaziv podržanih valuta.
     */
    private static String [] parseCurrencies(final Object [] data) throws Exception {
        // Currencies are count strings after the marker; a count of 0 is an error, as with an
        // empty subject list.
        int index = findIndex(data, 5550007);
        if (index == -1) throw new Exception("Currencies");
        index += 1;
        final int count = (Integer) data[index++];
        if (count == 0) throw new Exception("Currencies");
        final String [] currencies = new String[count];
        for (int i = 0; i < currencies.length; ++i)
            currencies[i] = (String) data[index++];
        return currencies;
    }

    @Override
    public final void execute(final Intent parameters) {
        // The base class performs the remote call. Parsing happens only when the resulting status
        // counts as a success, so on failure the previous loginInfo stays as it was.
        super.execute(parameters);
        if (!StatusCodes.isSuccess(getStatusCode())) return;
        try {
            final Object [] data = response.getPayload();
            // A fresh instance replaces the old one on every successful call, and fields not
            // parsed below keep their LoginInfo defaults.
            loginInfo = new LoginInfo();
            loginInfo.versionInfo = response.getVersionInfo();
            // A response without version data gets a VersionInfo built locally, so the getMajor
            // checks below never meet null.
            if (loginInfo.versionInfo == null) {
                loginInfo.versionInfo = new VersionInfo("", new Integer(0), null, null, null, null);
            }

            // Major version 2 skips parsing entirely, and every other major reads the hash section
            // first. Subjects, currencies, codebook and funds are parsed only when the hash flag
            // is false, while the ad hoc codebook, prefix and the two optional lists are read in
            // both cases.
            if (loginInfo.versionInfo.getMajor() != 2) {
                loginInfo.hashInfo = parseHashInfo(data);
                if (!loginInfo.hashInfo.success) {
                    loginInfo.subjects = parseSubjects(data);
                    loginInfo.currencies = parseCurrencies(data);
                    loginInfo.codebook = parseCodebook(data);
                    loginInfo.fonds = parseFonds(data);
                }
                loginInfo.adHocCodebook = parseAdHocCodebook(data);
                final int languageIndex = findIndex(data, 5550020);
                // Without marker 5550020 the prefix defaults to HR.
                loginInfo.referencePrefix = (languageIndex != -1) ? (String) data[languageIndex + 1] : "HR";
                loginInfo.messages = parseKeyValueList(5550026, data);
                loginInfo.alerts = parseKeyValueList(5550027, data);
            }

            // Majors 2 and 1 both report an outdated application, with codes 112 and 113. For
            // major 1 the payload has already been parsed above, while for major 2 only
            // versionInfo is set.
            if(loginInfo.versionInfo.getMajor()==2){
                setStatusCode(112);
                setStatusMessage("Vaša aplikacija je zatarijela.");
            }
            else if(loginInfo.versionInfo.getMajor()==1){
                setStatusCode(113);
                setStatusMessage("Vaša aplikacija je zatarijela.");
            }
        } catch (Exception ex) {
            // Any cast failure, array overrun or missing required section ends here. The shared
            // info is cleared and the status becomes 1005 with the exception text, or a fixed text
            // when trimToNull finds none.
            loginInfo = null;
            setStatusCode(1005);
            setStatusMessage((StringUtils.trimToNull(ex.getMessage(), true) == null) ? "Unknown login protocol error" : ex.getMessage());
        }
    }

    /**
     * Klasa koja definira informacije koje se dohvaćaju za klijenta i korisnika tijekom prijave.
     */
    public static class LoginInfo implements Parcelable {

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

        /**
         * execute does not set this flag; it is carried through writeToParcel and the parcel
         * constructor.
         */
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

        /**
         * Like passwordChanged, this flag is not filled by execute but is kept across parcelling
         * as the last element.
         */
        public boolean tokenRequired = false;

        public LoginInfo() { }

        /**
         * Reads the array written by writeToParcel in the same order: version, hash presence flag,
         * the two hash fields, passwordChanged, subjects, currencies, codebook, funds, ad hoc
         * codebook, tokenRequired. Both methods must change together.
         */
        private LoginInfo(final Parcel parcel) {
            final Object [] data = (Object []) ParcelCodec.readObject(parcel);
            int index = 0;
            this.versionInfo = (VersionInfo) data[index++];
            if (((Boolean) data[index++]).booleanValue()) {
                hashInfo = new LoginHashInfo();
                hashInfo.success = ((Boolean) data[index++]).booleanValue();
                hashInfo.errorMessage = (String) data[index++];
            } else {
                // The two hash slots are still in the array as nulls, so they are skipped to keep
                // the later positions aligned.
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
         * Package entry point used by LoginInfoCreator; the byte only sets it apart from the
         * private constructor and is ignored.
         */
        LoginInfo(final Parcel parcel, final byte marker) {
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
            // Walks the messages rows in order and returns the showEzaba flag of the first row
            // whose maticniBroj and podbroj match ignoring case. With no list or no matching row
            // the answer is false.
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
            // Eleven elements in a fixed order, matched by the parcel constructor. When hashInfo
            // is null, its flag is false and both of its slots hold null.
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
}
