/*
 * Describes a product version (major, minor, build, required and enabled flags), rebuilt from a
 * response body array or from a Parcel. toArray yields six fields for OpenResponse's parcel form,
 * while writeToParcel adds url as a seventh, which the private parcel constructor reads back. url
 * is not part of the wire array; OpenResponse sets it afterwards from its endpoint.
 */
package hr.telleza.android.remoting.open;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

public class VersionInfo implements Parcelable {

    private Integer major;
    private Integer minor;
    private String build;
    private String product;
    private Boolean required;
    private Boolean enabled;

    private String url;

    public VersionInfo() {
    }

    public final Object[] toArray() {
        return new Object[]{
                this.product,
                this.major,
                this.minor,
                this.build,
                this.required,
                this.enabled
        };
    }

    /**
     * Unboxes major, so an instance without a major value throws NullPointerException here.
     */
    public final int getMajor() {
        return major;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        ParcelCodec.writeObject(parcel, new Object[]{this.product,
                this.major,
                this.minor,
                this.build,
                this.required,
                this.enabled,
                this.url});
    }

    public static final Creator CREATOR = new VersionInfoCreator();

    /**
     * Reads the seven-slot array written by writeToParcel, indexes 0 to 6 in the same order.
     */
    private VersionInfo(Parcel parcel) {
        Object[] payload = (Object[]) ParcelCodec.readObject(parcel);
        this.product = (String) payload[0];
        this.major = (Integer) payload[1];
        this.minor = (Integer) payload[2];
        this.build = (String) payload[3];
        this.required = (Boolean) payload[4];
        this.enabled = (Boolean) payload[5];
        this.url = (String) payload[6];
    }

    /**
     * The marker byte is not read; it gives VersionInfoCreator a package-visible overload that
     * reaches the private parcel constructor.
     */
    VersionInfo(Parcel parcel, byte marker) {
        this(parcel);
    }

    /**
     * Missing required and enabled slots default to TRUE. For example, a four-element array
     * [product, 1, 2, build] yields required and enabled both TRUE.
     */
    VersionInfo(Object[] body) {
        this(
                (String) body[0],
                (Integer) body[1],
                (Integer) body[2],
                (String) body[3],
                body.length > 4 ? (Boolean) body[4] : Boolean.TRUE,
                body.length > 5 ? (Boolean) body[5] : Boolean.TRUE);
    }

    public VersionInfo(String product, Integer major, Integer minor, String build,
                       Boolean required, Boolean enabled) {
        this.product = product;
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.required = required;
        this.enabled = enabled;
    }
}
