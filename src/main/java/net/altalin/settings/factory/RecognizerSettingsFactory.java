package net.altalin.settings.factory;

import net.altalin.settings.RecognizerSettings;

/**
 * Builds recognizer settings.
 */
public final class RecognizerSettingsFactory {

	/**
	 * @return settings for normal scanning of documents held near the camera, with no format
	 *         enabled yet
	 */
	public static RecognizerSettings createOptimalSettings() {
		return new RecognizerSettings(0, true);
	}
}
