package net.altalin.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the recognizer scans for: the payment formats, the recognizer mode (0 is normal scanning,
 * anything else shows debug output) and the preferred focus mode.
 */
public final class RecognizerSettings implements Parcelable {

	private static final int CROATIAN_PDF417 = 1;
	private static final int CROATIAN_SLIP = 2;
	private static final int QR_CODE = 4;
	private static final int SERBIAN_BILL = 8;
	private static final int AUSTRIAN_SLIP = 16;
	private static final int GERMAN_SLIP = 32;
	private static final int HUNGARIAN_SLIP = 64;
	private static final int NETHERLANDS_SLIP = 128;
	private static final int BELGIAN_SLIP = 256;
	private static final int KOSOVO_SLIP = 512;
	private static final int KOSOVO_CODE128 = 1024;
	private static final int UK_GIRO_SLIP = 2048;
	private static final int BARCODES = CROATIAN_PDF417 | QR_CODE | KOSOVO_CODE128;

	private int formats = 0;
	private final int altaLinMode;
	private final boolean preferMacroFocusMode;

	public RecognizerSettings(int altaLinMode, boolean preferMacroFocusMode) {
		this.altaLinMode = altaLinMode;
		this.preferMacroFocusMode = preferMacroFocusMode;
	}

	private void setFormat(int format, boolean enabled) {
		formats = enabled ? formats | format : formats & ~format;
	}

	public void setScanCroatianPdf417Barcode(boolean enabled) {
		setFormat(CROATIAN_PDF417, enabled);
	}

	public void setScanCroatianSlip(boolean enabled) {
		setFormat(CROATIAN_SLIP, enabled);
	}

	public void setScanQRCode(boolean enabled) {
		setFormat(QR_CODE, enabled);
	}

	public boolean shouldScanCroatianPdf417Barcode() {
		return (formats & CROATIAN_PDF417) != 0;
	}

	public boolean shouldScanQRCode() {
		return (formats & QR_CODE) != 0;
	}

	public boolean shouldScanSerbianBill() {
		return (formats & SERBIAN_BILL) != 0;
	}

	public boolean shouldScanAustrianSlip() {
		return (formats & AUSTRIAN_SLIP) != 0;
	}

	public boolean shouldScanGermanSlip() {
		return (formats & GERMAN_SLIP) != 0;
	}

	public boolean shouldScanHungarianSlip() {
		return (formats & HUNGARIAN_SLIP) != 0;
	}

	public boolean shouldScanNetherlandsSlip() {
		return (formats & NETHERLANDS_SLIP) != 0;
	}

	public boolean shouldScanBelgianSlip() {
		return (formats & BELGIAN_SLIP) != 0;
	}

	public boolean shouldScanKosovoSlip() {
		return (formats & KOSOVO_SLIP) != 0;
	}

	public boolean shouldScanKosovoCode128() {
		return (formats & KOSOVO_CODE128) != 0;
	}

	public boolean shouldScanUkGiroSlip() {
		return (formats & UK_GIRO_SLIP) != 0;
	}

	/**
	 * @return true if barcodes are enabled and no slip or bill is
	 */
	public boolean areOnlyBarcodesEnabled() {
		return formats != 0 && (formats & ~BARCODES) == 0;
	}

	public int getAltaLinMode() {
		return altaLinMode;
	}

	public boolean shouldPreferMacroFocusMode() {
		return preferMacroFocusMode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(altaLinMode);
		dest.writeInt(preferMacroFocusMode ? 1 : 0);
		dest.writeInt(formats);
	}

	public static final Parcelable.Creator<RecognizerSettings> CREATOR = new Parcelable.Creator<RecognizerSettings>() {
		@Override
		public RecognizerSettings createFromParcel(Parcel source) {
			RecognizerSettings settings = new RecognizerSettings(source.readInt(), source.readInt() != 0);
			settings.formats = source.readInt();
			return settings;
		}

		@Override
		public RecognizerSettings[] newArray(int size) {
			return new RecognizerSettings[size];
		}
	};
}
