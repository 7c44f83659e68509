/*
 * Renders the payload of a remote response, passed in REMOTING_RESPONSE, as a list whose layout is
 * chosen by SEARCH_TYPE. Types 2 and 3 give a flat list of four-field records. Type 1 gives a club
 * flag followed by per-section value blocks, and type 4 a count followed by report blocks. Any
 * other value, including the -1 used when the extra is absent, shows fund details. Every branch
 * walks a flat Object array by position, so the server's field order and the lengths of
 * zbi_all_points and zbi_report_points must match these loops.
 */
package hr.telleza.android.zabaPS.zbi;

import android.os.Bundle;
import android.widget.ListView;

import hr.telleza.android.adapter.CompositeAdapter;
import hr.telleza.android.adapter.GroupedListAdapter;
import hr.telleza.android.adapter.TwoLineAdapter;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.utils.StringUtils;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;

import java.util.ArrayList;
import java.util.List;

public class ZbiSearchDetailsActivity extends ZabaPSActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list);

		OpenResponse response = (OpenResponse) getIntent().getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");

		// -1 is what the fund-details call from ZbiChooserActivity produces, since it sets no
		// SEARCH_TYPE.
		int searchType = getIntent().getIntExtra("hr.telleza.android.zabaPS.SEARCH_TYPE", -1);
		switch (searchType) {

		case 2:
			showSummaryList(response.getPayload());
			break;
		case 3:
			showDetailList(response.getPayload());
			break;
		case 1:
			Object[] o = response.getPayload();
			setTitle(R.string.zbi_search_all);
			CompositeAdapter adapter = new CompositeAdapter(this,
					R.layout.section_top, R.id.label);
			String[] names = getResources().getStringArray(
					R.array.zbi_all_points);
			String clubText;
			if (((Boolean) o[0]).booleanValue()) {
				clubText = getString(R.string.yes);
			} else {
				clubText = getString(R.string.no);
			}
			adapter.addSection(null, new TwoLineAdapter(this,
					R.layout.two_lines, new String[] { getString(R.string.zbi_all_title_club) },
					new String[] { clubText },
					null, true));
			// o[0] is the overall club flag and o[1] the section count, so the first section
			// starts at index 2.
			int sectionCount = ((Integer) o[1]).intValue();
			int index = 2;
			// each section: membership flag, name, then one value per label
			for (int i = 0; i < sectionCount; i++) {
				boolean club = ((Boolean) o[index])
						.booleanValue();
				String title = (club ? getString(R.string.zbi_member_title)
						+ " " : getString(R.string.zbi_nomember_title) + " ")
						+ (String) o[index + 1];
				adapter.addSection(title, new TwoLineAdapter(this,
						R.layout.two_lines, names,
						ArrayUtils.toStringArray(o, index + 2, names.length),
								null, true));
				// Skips the flag, the name and the values; with 5 labels the second section starts
				// at 2 + 2 + 5 = 9.
				index = index + 2 + names.length;
			}
			ListView list = (ListView) findViewById(R.id.result_list);
			list.setAdapter(adapter);
			break;
		case 4:
			Object[] reports = response.getPayload();
			setTitle(R.string.zbi_search_reports_title);
			CompositeAdapter reportAdapter = new CompositeAdapter(this,
					R.layout.section_top, R.id.label);
			String[] reportNames = getResources().getStringArray(
					R.array.zbi_report_points);
			int count = ((Integer) reports[0]).intValue();
			int position = 1;
			// each report: one skipped field, title, then one value per label
			for (int i = 0; i < count; i++) {
				// Incrementing before reading means reports[1] is never read; with 3 labels the
				// first title is reports[2] and its values are 3 to 5. Position then becomes 6,
				// and this step moves the next title to 7, skipping reports[6].
				position++;
				reportAdapter.addSection(StringUtils.trimToNull((String) reports[position], true),
						new TwoLineAdapter(this, R.layout.two_lines, reportNames,
								ArrayUtils.toStringArray(reports, position + 1, reportNames.length),
								null, true));
				position = position + 1 + reportNames.length;
			}
			((ListView) findViewById(R.id.result_list)).setAdapter(reportAdapter);
			break;
		default:
			showFondDetails(response.getPayload());
		}

	}

	private void showSummaryList(Object[] o) {
		setTitle(R.string.zbi_search_summary_title);
		TwoLineAdapter adapter;
		int index = 0;
		// Integer division drops a trailing partial record, so 10 elements give 2 records built
		// from o[0] to o[7].
		int max = o.length / 4;
		List<String> tinyLabels = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < max; i++) {
			// Java evaluates operands left to right, so this line reads fields 0 and 1 of a record
			// and the next line reads fields 2 and 3.
			tinyLabels.add(((String) o[index++]) + "; "
					+ ((String) o[index++]));
			labels.add(((String) o[index++]) + "\n" + ((String) o[index++]));
		}
		ListView list = (ListView) findViewById(R.id.result_list);
		adapter = new TwoLineAdapter(this, R.layout.two_lines, tinyLabels
				.toArray(new String[tinyLabels.size()]), labels
				.toArray(new String[labels.size()]), null, true);
		list.setAdapter(adapter);
	}

	/**
	 * Decodes the same four-field records as showSummaryList and differs only in its title.
	 */
	private void showDetailList(Object[] o) {
		setTitle(R.string.zbi_search_demand_title);
		TwoLineAdapter adapter;
		int index = 0;
		int max = o.length / 4;
		List<String> tinyLabels = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < max; i++) {
			tinyLabels.add(((String) o[index++]) + "; "
					+ ((String) o[index++]));
			labels.add(((String) o[index++]) + "\n" + ((String) o[index++]));
		}
		adapter = new TwoLineAdapter(this, R.layout.two_lines, tinyLabels
				.toArray(new String[tinyLabels.size()]), labels
				.toArray(new String[labels.size()]), null, true);
		ListView list = (ListView) findViewById(R.id.result_list);
		list.setAdapter(adapter);
	}

	/**
	 * Reads o[2] to o[8] as detail values, o[10] and o[11] for the last section, label-value pairs
	 * from o[12] on, and the last element as the fourth detail row. o[0], o[1] and o[9] are not
	 * read, and the array needs at least 12 elements.
	 */
	private void showFondDetails(Object[] o) {
		String title = getIntent().getStringExtra("hr.telleza.android.zabaPS.FOND_NAME");
		setTitle(title);

		CompositeAdapter adapter = new CompositeAdapter(this,
				R.layout.section_top, R.id.label);
		GroupedListAdapter listAdapter = GroupedListAdapter.create(this,
				R.id.item_label, R.id.item_value);
		
		addDetailRow(listAdapter, R.string.fund_details0, (String) o[2]);
		addDetailRow(listAdapter, R.string.fund_details1, (String) o[3]);
		addDetailRow(listAdapter, R.string.fund_details2, (String) o[4]);
		// The last payload element is displayed between fund_details2 and fund_details3, not at
		// the end.
		addDetailRow(listAdapter, R.string.fund_details11, (String) o[o.length-1]);
		addDetailRow(listAdapter, R.string.fund_details3, (String) o[5]);
		addDetailRow(listAdapter, R.string.fund_details4, (String) o[6]);
		addDetailRow(listAdapter, R.string.fund_details5, (String) o[7]);
		addDetailRow(listAdapter, R.string.fund_details6, (String) o[8]);
		adapter.addSection(null, listAdapter);

		String value1 = (String) o[10];
		String value2 = (String) o[11];
		List<String> titles = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		// With 17 elements, pairs (12,13) and (14,15) are read; at i = 16 the check 18 >= 17 stops
		// the loop, so o[16] is left for the row above.
		for (int i = 12;;) {
			// Stops once fewer than three elements remain, so the last slot, read above, is never
			// read as a pair.
			if (i + 2 >= o.length) {
				break;
			}
			String label = (String) o[i++];
			String value = StringUtils.trimToNull((String)o[i++], true);
			// Pairs whose value trimToNull turns to null are left out.
			if (value != null) {
				titles.add(label);
				values.add(value);
			}
		}
		adapter.addSection(" ", new TwoLineAdapter(this, R.layout.two_lines,
				titles.toArray(new String[titles.size()]),
				values.toArray(new String[values.size()]),
				null, true));

		adapter.addSection(" ", 
				new TwoLineAdapter(this, R.layout.two_lines,
						new String[] {
								getString(R.string.fund_details9),
								getString(R.string.fund_details10) 
								},
								new String[] {value1, value2 },
								null, true)
				);
		ListView list = (ListView) findViewById(R.id.result_list);
		list.setAdapter(adapter);
	}


	/**
	 * Adds a label and value row; the label is a string resource.
	 */
	private void addDetailRow(GroupedListAdapter adapter, int label, String value) {
		adapter.addRow(getString(label), value);
	}
}
