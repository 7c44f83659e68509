package net.altalin.recognition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment data read from a slip or barcode: elements by key (Amount, Currency, IBAN, ...,
 * PaymentDataType) and whether they make a complete payment.
 */
public final class RecognitionData implements Parcelable {
	private final Map<String, String> elements;
	private final boolean valid;

	public RecognitionData(Map<String, String> elements, boolean valid) {
		this.elements = elements;
		this.valid = valid;
	}

	/**
	 * @return true if the data make a complete payment
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @return true if nothing was recognised
	 */
	public boolean isEmpty() {
		return elements.isEmpty();
	}

	public Map<String, String> getElements() {
		return elements;
	}

	/**
	 * @return the element under the key, or null if it was not recognised
	 */
	public String getElement(String key) {
		return elements.get(key);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(valid ? 1 : 0);
		dest.writeInt(elements.size());
		for (Map.Entry<String, String> element : elements.entrySet()) {
			dest.writeString(element.getKey());
			dest.writeString(element.getValue());
		}
	}

	public static final Parcelable.Creator<RecognitionData> CREATOR = new Parcelable.Creator<RecognitionData>() {
		@Override
		public RecognitionData createFromParcel(Parcel source) {
			boolean valid = source.readInt() != 0;
			Map<String, String> elements = new HashMap<String, String>();
			for (int i = source.readInt(); i > 0; i--) {
				elements.put(source.readString(), source.readString());
			}
			return new RecognitionData(elements, valid);
		}

		@Override
		public RecognitionData[] newArray(int size) {
			return new RecognitionData[size];
		}
	};
}
