package hr.telleza.android.zabaPS;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.login.LoginTask;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;

/**
 * Odabir poslovnog subjekta nakon prijave: lista subjekata iz podataka prijave (LOGIN_INFO), a
 * odabrani subjekt otvara glavni izbornik.
 */
public class SelectPSMenu extends ZabaPSActivity implements AdapterView.OnItemClickListener {
	private PoslovniSubjekt[] subjects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LoginTask.LoginInfo loginInfo = (LoginTask.LoginInfo) getIntent()
				.getParcelableExtra("hr.telleza.android.zabaPS.LOGIN_INFO");
		subjects = loginInfo.subjects;
		final String[] names = new String[subjects.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = subjects[i].name;
		}
		setContentView(2130903059);
		final ListView list = (ListView) findViewById(2131230783);
		list.setAdapter(new RowAdapter(this, 2130903061, names, subjects));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		final Intent intent = new Intent(this, MainMenu.class);
		intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) subjects[position]);
		intent.putExtra("hr.telleza.android.zabaPS.HAS_BACK", true);
		startActivity(intent);
	}
}
