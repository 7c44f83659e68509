/*
 * Base activity that applies the stored language to the application resources, offers a language
 * picker as dialog id -1, and rebuilds the options menu once after a language change. The
 * languageChanged flag survives recreation: it is saved in onSaveInstanceState and read back in
 * onCreate and onRestoreInstanceState. Subclasses supply setUpContent.
 */
package hr.telleza.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.widget.ListAdapter;

import hr.telleza.android.adapter.CheckableImageAdapter;
import hr.telleza.android.zabaPS.ZabaPSRootActivity;

import java.util.Locale;

/**
 * Change application language activity.
 * 
 * <p>
 * Allows user to change application language and keeps track of whether the
 * language has been changed.
 * </p>
 * 
 */
public abstract class ChangeLangActivity extends ZabaPSRootActivity {
	/**
	 * A boolean value indicating whether the user has changed the application
	 * language.
	 */
	protected boolean languageChanged = false;

	/** Saved instance state. */
	Bundle savedState = null;

	/** Prepares application UI. */
	protected abstract void setUpContent();

	/**
	 * Set application UI language to a registered value.
	 */
	public void applyLanguage() {
		// Gets language
		String language = app.getLanguage();

		// The first available locale whose language code matches, ignoring case, is used, so "HR"
		// matches a locale whose language is "hr". If none matches, a new Locale is built from the
		// string. The current configuration is copied and changed, then applied to the application
		// context's resources.
		if (language != null) {
			// change locale settings in the app.
			DisplayMetrics dm = null;
			Configuration conf = null;
			Resources resources = this.getApplicationContext().getResources();
			dm = resources.getDisplayMetrics();
			conf = new Configuration(resources.getConfiguration());

			 if (language != null) {
				// Sets language
				conf.locale = null;

				for (int i = 0; i < Locale.getAvailableLocales().length; i++) {

					if (language.equalsIgnoreCase(Locale.getAvailableLocales()[i].getLanguage())) {
						conf.locale = Locale.getAvailableLocales()[i];
						break;
					}
				}

				if (conf.locale == null) {
					conf.locale = new Locale(language);
				}

				resources.updateConfiguration(conf, dm);
			} 
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The flag is read before super.onCreate runs.
			languageChanged = savedInstanceState
					.getBoolean("hr.telleza.android.zabaPS.LANGUAGE_HAS_BEEN_CHANGED", false);
		}

		savedState = savedInstanceState;
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog = null;

		switch (id) {
		// The languages, language_values and language_icons arrays are parallel by index.
		// LanguageClickListener receives the values so it can map a chosen row to its language
		// code.
		case -1:
			Resources resources = getResources();
			String languages[] = resources.getStringArray(R.array.languages);
			String[] values = resources.getStringArray(R.array.language_values);
			TypedArray tmp = resources.obtainTypedArray(R.array.language_icons);
			Drawable[] languagesIcons = new Drawable[tmp.length()];

			for (int n = 0; n < languagesIcons.length; n++) {
				languagesIcons[n] = tmp.getDrawable(n);
			}

			// The TypedArray is recycled only after every drawable has been taken out of it.
			tmp.recycle();

			ListAdapter adapter = new CheckableImageAdapter(this,
					R.layout.checkable_item_image, languages, null,
					languagesIcons, null);

			// A checked index of -1 means no row starts out selected.
			builder.setSingleChoiceItems(adapter, -1,
					new LanguageClickListener(this, values));
			builder.setTitle(R.string.change_language);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean success;

		// After a language change the flag is cleared first, so the nested onPrepareOptionsMenu
		// call takes the plain branch instead of rebuilding again.
		if (!this.languageChanged || menu == null) {
			success = super.onPrepareOptionsMenu(menu);
		} else {
			this.languageChanged = false;
			menu.clear();

			if (onCreateOptionsMenu(menu)) {
				onPrepareOptionsMenu(menu);
			}

			success = true;
		}

		return success;
	}

	/**
	 * Restore saved instance state.
	 * 
	 * @param savedInstanceState
	 *            Saved bundle.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Without a default, a missing key gives false.
		this.languageChanged = savedInstanceState.getBoolean("hr.telleza.android.zabaPS.LANGUAGE_HAS_BEEN_CHANGED");
	}

	/**
	 * Save state to bundle.
	 *
	 * @param state Bundle for storing state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putBoolean("hr.telleza.android.zabaPS.LANGUAGE_HAS_BEEN_CHANGED", this.languageChanged);
	}
}
