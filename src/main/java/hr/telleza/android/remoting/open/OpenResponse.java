/*
 * Represents the reply to an open request, built either from received DER bytes or from an Android
 * Parcel, and written back to a Parcel. The two layouts differ: the wire form nests the status
 * fields in a body array beside the payload, while the parcel form is one flat twelve-slot array.
 * In both paths VersionInfo and TimingInfo are rebuilt from their nested arrays. Interceptors read
 * the code, token, notice and timing, and may replace the message.
 */
package hr.telleza.android.remoting.open;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.DerCodec;
import hr.telleza.android.parcel.ParcelCodec;

public class OpenResponse implements Parcelable {

    private String protocolVersion;
    private String token;

    private String message;
    private int code;
    private int subcode;
    private String notice;
    private String extra;

    private VersionInfo versionInfo;
    private Object[] payload;

    private String endpoint;
    private String sessionId;

    private TimingInfo timing;

    public OpenResponse() {
        super();
        protocolVersion = "005";
        // Starts at 1004, so a response made without server data carries that status until it is
        // overwritten; ErrorMessageInterceptor maps 1004 to a localized message.
        code = 1004;
    }

    /**
     * For locally produced responses; ErrorMessageInterceptor may still replace this message for
     * the codes it maps.
     */
    public OpenResponse(int code, String message) {
        this();
        this.code = code;
        this.message = message;
    }

    public final String getToken() {
        return token;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setPayload(Object[] payload) {
        this.payload = payload;
    }

    public final int getCode() {
        return code;
    }

    public final String getNotice() {
        return notice;
    }

    public final String getMessage() {
        return message;
    }

    public int describeContents() {
        return 0;
    }

    public final VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public final Object[] getPayload() {
        return payload;
    }

    public final TimingInfo getTiming() {
        return timing;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * The slot order must match the parcel constructor, which reads indexes 0 to 11 by position.
     * Note that extra comes after timing here, unlike the wire body.
     */
    public void writeToParcel(Parcel parcel, int i) {
        ParcelCodec.writeObject(parcel, new Object[]{
                this.protocolVersion,
                this.token,
                this.code,
                this.message,
                this.subcode,
                this.notice,
                versionInfo == null ? null : versionInfo.toArray(),
                timing == null ? null : timing.toArray(),
                this.extra,
                this.endpoint,
                this.sessionId,
                this.payload
        });
    }

    /**
     * Android's Parcelable mechanism reads this field; it delegates to OpenResponseCreator.
     */
    public static final Creator CREATOR = new OpenResponseCreator();

    public OpenResponse(Parcel parcel) {
        this();

        Object[] slots = (Object[]) ParcelCodec.readObject(parcel);
        this.protocolVersion = (String) slots[0];
        this.token = (String) slots[1];
        // Unboxing a null code or subcode slot would throw NullPointerException.
        this.code = (Integer) slots[2];
        this.message = (String) slots[3];
        this.subcode = (Integer) slots[4];
        this.notice = (String) slots[5];
        if (slots[6] != null) {
            this.versionInfo = new VersionInfo((Object[]) slots[6]);
        }
        if (slots[7] != null) {
            this.timing = new TimingInfo((Object[]) slots[7]);
        }
        this.extra = (String) slots[8];
        this.endpoint = (String) slots[9];
        this.sessionId = (String) slots[10];

        this.payload = (Object[]) slots[11];
    }

    public OpenResponse(byte[] received) {
        this();

        // Expects decode to return protocol version, body and payload. Body slots 0 to 7 are
        // required, in the order token, code, message, subcode, notice, extra, versionInfo,
        // timing. A body of length eight or nine still decodes and leaves endpoint or sessionId
        // null.
        Object[] parts = DerCodec.decode(received);
        this.protocolVersion = (String) parts[0];
        Object[] body = (Object[]) parts[1];
        this.payload = (Object[]) parts[2];
        this.token = (String) body[0];
        this.code = ((Integer) body[1]);
        this.message = (String) body[2];
        this.subcode = ((Integer) body[3]);
        this.notice = (String) body[4];
        this.extra = (String) body[5];
        if (body[6] != null) this.versionInfo = new VersionInfo((Object[]) body[6]);
        if (body[7] != null) this.timing = new TimingInfo((Object[]) body[7]);
        if(body.length>8) this.endpoint = (String)body[8];
        if(body.length>9) this.sessionId = (String)body[9];

        // Runs after endpoint is read so the version info carries it; with an eight-element body
        // the url becomes null.
        if (versionInfo != null) versionInfo.setUrl(this.endpoint);
    }
}
