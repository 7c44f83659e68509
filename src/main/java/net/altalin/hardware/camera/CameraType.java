package net.altalin.hardware.camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Camera that the scanner opens.
 */
public enum CameraType implements Parcelable {
	CAMERA_DEFAULT;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name());
	}

	public static final Parcelable.Creator<CameraType> CREATOR = new Parcelable.Creator<CameraType>() {
		@Override
		public CameraType createFromParcel(Parcel source) {
			return CameraType.valueOf(source.readString());
		}

		@Override
		public CameraType[] newArray(int size) {
			return new CameraType[size];
		}
	};
}
