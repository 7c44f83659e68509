package hr.telleza.android.zabaPS;

import android.content.Intent;
import android.os.Parcelable;
import android.view.MenuItem;

/**
 * Base of the business screens of a logged-in subject.
 * <p>
 * The "main menu" item that the screens inflate and pass up returns to the main menu of the same
 * business subject.
 * </p>
 */
public abstract class ZabaPSActivity extends ZabaPSRootActivity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_home:
		case R.id.info3:
			final Intent intent = new Intent(this, MainMenu.class);
			intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT",
					(Parcelable) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT"));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
