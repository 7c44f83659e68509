package net.altalin.settings;

/**
 * Payment formats that the loaded native library can recognise, as bits: Serbian bill 1,
 * Austrian slip 2, German slip 4, Hungarian slip 8, Netherlands slip 16, Belgian slip 32, Kosovo
 * slip 64, Kosovo Code 128 128, UK giro slip 256.
 */
public final class NativeLibraryInfo {
	private final int features;

	public NativeLibraryInfo(int features) {
		this.features = features;
	}

	public boolean isSerbBillEnabled() {
		return (features & 1) != 0;
	}

	public boolean isAusSlipEnabled() {
		return (features & 2) != 0;
	}

	public boolean isDeSlipEnabled() {
		return (features & 4) != 0;
	}

	public boolean isHuSlipEnabled() {
		return (features & 8) != 0;
	}

	public boolean isNlSlipEnabled() {
		return (features & 16) != 0;
	}

	public boolean isBeSlipEnabled() {
		return (features & 32) != 0;
	}

	public boolean isKosSlipEnabled() {
		return (features & 64) != 0;
	}

	public boolean isKosCode128Enabled() {
		return (features & 128) != 0;
	}

	public boolean isUKSlipEnabled() {
		return (features & 256) != 0;
	}
}
