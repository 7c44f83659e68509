/*
 * Search form for a period. It has two linked date pickers, with From preset to
 * DateUtils.shiftDate(now, -1, 0), and a radio group of turnover types. The search button hands
 * the type, account and fund from the intent to ZbiSearchClickListener, which reads typeGroup,
 * dateFrom and dateTo from these package-visible fields when tapped. The checked radio id is saved
 * and restored across re-creation, and onResume reopens a picker dialog that was showing.
 */
package hr.telleza.android.zabaPS.zbi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.FondInfo;
import hr.telleza.android.zabaPS.model.Racun;

import java.util.Date;

public class ZbiSearchActivity extends ZabaPSActivity{

	RadioGroup typeGroup;
	DateEditPicker dateFrom;
	DateEditPicker dateTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbi_search);
		setTitle(R.string.zbi_search_title);
		
		// SEARCH_TYPE defaults to 0 when absent. Only ZbiChooserActivity adds FOND, so info is
		// null when this screen is opened directly from ZbiLinkActivity.
		int searchType = getIntent().getIntExtra("hr.telleza.android.zabaPS.SEARCH_TYPE", 0);
		Racun account = (Racun) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.ZBI_LINK_ACCOUNT");
		FondInfo info = (FondInfo) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.FOND");
		

		typeGroup = (RadioGroup) findViewById(R.id.type_group);
		// the type choice is only shown for the search over all turnovers
		if (searchType != 1) {
			typeGroup.setVisibility(View.GONE);
			findViewById(R.id.type_label).setVisibility(View.GONE);
		}

		dateFrom = (DateEditPicker) findViewById(R.id.date_from);
		dateTo = (DateEditPicker) findViewById(R.id.date_to);
		dateFrom.setEndDatePicker(dateTo);
		dateTo.setStartDatePicker(dateFrom);

		Date now = new Date();
		dateFrom.setDate(DateUtils.shiftDate(now, -1, 0));

		Button button = (Button) findViewById(R.id.positive);
		button.setText(R.string.forma_search);
		button.setOnClickListener(new ZbiSearchClickListener(this, searchType, 
				account, info)
		);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads OPTIONS saved in onSaveInstanceState; a -1 (nothing checked) id finds no button,
		// and nothing is restored.
		super.onRestoreInstanceState(savedInstanceState);
		RadioButton button = (RadioButton) findViewById(savedInstanceState.getInt("hr.telleza.android.zabaPS.OPTIONS"));
		if (button != null)
			button.setChecked(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// At most one dialog is reopened; From takes precedence if both report being shown.
		if (dateFrom.isDatePickerShown()) {
			dateFrom.showPickerDialog();
		} else if (dateTo.isDatePickerShown()) {
			dateTo.showPickerDialog();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// A hidden group still has its checked id saved, which is -1 when nothing is checked.
		savedInstanceState
				.putInt("hr.telleza.android.zabaPS.OPTIONS", typeGroup.getCheckedRadioButtonId());
	}

}
