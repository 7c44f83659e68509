package hr.telleza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Creates about content for dialog box. 
 *
 * <p>
 * 
 * About content contains information about application and device.
 * </p>
 */
public final class AboutDialog extends AlertDialog {
	/**
	 * Creates a new {@link AboutDialog} with caller supplied content.
	 * 
	 * @param parent Application 'about' activity.
	 * @param ok Button callback.
	 * @param message Additional text appended to the content.
	 * @return Returns 'AlertDialog' with 'about' content.
	 */
	public final static AlertDialog create(Activity parent, DialogInterface.OnClickListener ok, String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		final StringBuilder text = new StringBuilder();
		
		try {
			// The package name is the application's own, whatever the application class's package.
			String pkgname = parent.getPackageName();
			PackageManager pkgmngr = parent.getPackageManager();
			PackageInfo info = pkgmngr.getPackageInfo(pkgname, 0);
			
			builder.setTitle(pkgmngr.getApplicationLabel(info.applicationInfo));
			builder.setIcon(pkgmngr.getApplicationIcon(info.applicationInfo));

			text.append(parent.getString(R.string.about_version));
			text.append(": ");
			text.append(info.versionName);
			text.append(" (");
			text.append(info.versionCode);
			text.append(")");
			text.append('\n');
		} catch (PackageManager.NameNotFoundException e) {
			;
		}
		
		if(true) {
			text.append(parent.getString(R.string.about_built));
			text.append(": ");
			text.append("29.05.2014");
			text.append('\n');
		}
		
		text.append('\n');
				
		text.append(parent.getString(R.string.about_os));
		text.append(": Android ");
		text.append(Build.VERSION.RELEASE);
		text.append('\n');

		text.append(parent.getString(R.string.about_model));
		text.append(": ");
		text.append(Build.MODEL);

		// The caller's message is appended after the model line and is skipped when null.
		if(message != null) {
			text.append('\n');
			text.append(message);
		}
		
		builder.setMessage(text.toString());
		builder.setPositiveButton(R.string.ok, ok);

		return builder.create();
	}

	protected AboutDialog() {
		super(null);
	}
}
