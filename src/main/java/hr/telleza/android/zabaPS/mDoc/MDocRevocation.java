/*
 * Lists statement orders returned by a previous remote call and lets the user revoke one. onCreate
 * takes the rows either from the retained non-configuration instance or from the OpenResponse in
 * the intent, turning empty strings into null. showStatements groups consecutive rows by their
 * column 4 value into sections of a CompositeAdapter. A click starts an opozivNarudzbe task for
 * result carrying the row's index, and onActivityResult removes that row on success and redraws,
 * or closes once the list is empty.
 */
package hr.telleza.android.zabaPS.mDoc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.CompositeAdapter;
import hr.telleza.android.adapter.TwoLineAdapter;
import hr.telleza.android.adapter.TwoLineHolder;
import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MDocRevocation extends ZabaPSActivity implements AdapterView.OnItemClickListener {

    // DATA
    private List statements = null;


    private void showStatements() {

        // get the content
        setContentView(R.layout.mdoc_revocation);
        setTitle(R.string.mdoc_statement_revocation_title);

        // extract data
        if (statements.size() == 0) {
            return;
        }

        // Column 4 is the group key. Rows are grouped only while consecutive rows share it, so a
        // key that appears again later makes a second section.
        String group = (String) ((Object[]) statements.get(0))[4];

        CompositeAdapter adapter = new CompositeAdapter(this, R.layout.mdoc_revocation_group,
                R.id.hr_telleza_android_zabaPS_group_title);

        List first = new ArrayList();
        List second = new ArrayList();
        List data = new ArrayList();

        // The three lists collect titles, subtitles and tags of the current section in step. They
        // are flushed into a TwoLineAdapter whenever the key changes, and once more after the
        // loop.
        for (int i = 0; i < statements.size(); i++) {
            Object[] entry = (Object[]) statements.get(i);

            if (!group.equals((String) entry[4])) {
                String title;

                // Any key other than "0" gets the group 1 title.
                if ("0".equals(group)) {
                    title = getString(R.string.mdoc_statement_revocation_title_group_0);
                } else {
                    title = getString(R.string.mdoc_statement_revocation_title_group_1);
                }

                TwoLineAdapter sectionAdapter = new TwoLineAdapter(this, R.layout.row_two_lines,
                        (String[]) first.toArray(new String[first.size()]),
                        (String[]) second.toArray(new String[second.size()]),
                        data.toArray(), true);

                // Cleared only after toArray has copied their contents into the section adapter's
                // arrays.
                first.clear();
                second.clear();
                data.clear();

                adapter.addSection(title, sectionAdapter);
                // The key is switched after the old section is closed, so this entry starts the
                // new one.
                group = (String) entry[4];
            }

            // Rows whose key is neither "0" nor "1" add no entry, so they never appear and cannot
            // be clicked.
            if ("0".equals(group)) { // Daily statement

                // Columns 9 and 10 form a date span: equal values show as a single day, different
                // ones as "first and second". If either is missing, the caption uses column 8 and
                // issue date column 7.
                if (entry[9] != null && entry[10] != null) {
                    if (entry[9].equals(entry[10])) {
                        first.add(getString(R.string.mdoc_statement_caption_single_day));
                        second.add((String) entry[9]);
                    } else {
                        first.add(getString(R.string.mdoc_statement_caption_multiple_day));
                        second.add((String) entry[9] + " " +
                                getString(R.string.mdoc_statement_caption_and) +
                                " " + (String) entry[10]);
                    }
                } else {
                    first.add(getString(R.string.mdoc_statement_caption));
                    second.add((String) entry[8] + ", " +
                            getString(R.string.mdoc_statement_caption_issue_date) +
                            " " + (String) entry[7]);
                }

                // Each tag pairs the row with its position i in statements, which onItemClick
                // sends as IZVJESTAJ_INDEX.
                data.add(new Object[]{entry, new Integer(i)});
            } else if ("1".equals(group)) { // Monthly statement

                // Column 10 must parse as dd.MM.yyyy here. The title shows its year and its month
                // counted from 1; a March date gives 3, because Calendar.MONTH counts from 0.
                Date monthDate = DateUtils.parseDate((String) entry[10], "dd.MM.yyyy", ServerClock.getInstance().getTimeZone());
                Calendar calendar = Calendar.getInstance(ServerClock.getInstance().getTimeZone());
                calendar.setTime(monthDate);

                first.add(getString(R.string.zaba_title_submit_statement_month_of_year) + " " +
                        calendar.get(Calendar.YEAR) + ", " + (calendar.get(Calendar.MONTH) + 1));

                second.add(getString(R.string.hr_telleza_android_zabaPS_mDoc_monthly_statement_caption) +
                        " " + (String) entry[3]);

                data.add(new Object[]{entry, new Integer(i)});
            }
        }

        // Closes the last section, which the loop never flushes because no later key change
        // follows.
        String title;

        if ("0".equals(group)) {
            title = getString(R.string.mdoc_statement_revocation_title_group_0);
        } else {
            title = getString(R.string.mdoc_statement_revocation_title_group_1);
        }

        TwoLineAdapter sectionAdapter = new TwoLineAdapter(this, R.layout.row_two_lines,
                (String[]) first.toArray(new String[first.size()]),
                (String[]) second.toArray(new String[second.size()]),
                data.toArray(), true);

        adapter.addSection(title, sectionAdapter);

        ListView listView = (ListView) findViewById(R.id.hr_telleza_android_zabaPS_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Only request 1, the revocation started in onItemClick, is handled, and only when the
            // task status extra reports success; any other status leaves the list as it is.
            if (StatusCodes.isSuccess(data.getIntExtra("hr.telleza.android.TASK_STATUS", -1))) {
                int position = data.getIntExtra("hr.telleza.android.zabaPS.IZVJESTAJ_INDEX", -1);

                if (position >= 0) {
                    // Removing shifts later rows down by one, which makes the old tag indexes
                    // stale; showStatements rebuilds every tag with the new positions.
                    statements.remove(position);
                }

                if (statements.size() == 0) {
                    // With nothing left to revoke, the screen closes instead of showing an empty
                    // list.
                    finish();
                } else {
                    showStatements();
                }
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained list from before a configuration change wins over the intent, so rows already
        // removed stay removed.
        Object instanceData = getLastNonConfigurationInstance();

        if (instanceData != null) {
            statements = (List) instanceData;
        } else {
            OpenResponse response = (OpenResponse) getIntent().getParcelableExtra(
                    "hr.telleza.android.REMOTING_RESPONSE");

            Object[] payload = response.getPayload();
            List data = new ArrayList();

            for (int i = 0; i < payload.length; i++) {
                Object[] entry = (Object[]) payload[i];

                // treat empty strings as null
                for (int j = 0; j < entry.length; j++) {
                    // Blank columns become null so the null checks in showStatements, such as the
                    // column 9 and 10 test, treat them as missing.
                    if ("".equals(entry[j])) {
                        entry[j] = null;
                    }
                }

                // The entries are edited in place, so the payload's own arrays hold the nulls too.
                data.add(payload[i]);
            }

            statements = data;
        }

        showStatements();
    }


    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The holder's tag is the {row, index} pair built in showStatements.
        Object[] tag = (Object[]) ((TwoLineHolder) view.getTag()).getTag();
        Object[] item = (Object[]) tag[0];
        Integer index = (Integer) tag[1];

        // Sends columns 1, 2 and 0 in that order, plus a Boolean that is true only for rows in
        // group "1".
        RemotingTask task = new RemotingTask(app, true, "opozivNarudzbe",
                new Object[]{item[1], item[2], item[0], new Boolean("1".equals((String) item[4]))});

        Intent intent = TaskExecutor.createIntent(this, task, getString(R.string.mdoc_statement_revocation_progress_title),
                getString(R.string.mdoc_statement_revocation_progress_message), null);

        // The index travels with the task, and onActivityResult reads it back from the result
        // intent.
        intent.putExtra("hr.telleza.android.zabaPS.IZVJESTAJ_INDEX", index.intValue());
        startActivityForResult(intent, 1);
    }

    /**
     * Hands the current list, with removals applied, to the next instance after a configuration
     * change.
     */
    public Object onRetainNonConfigurationInstance() {
        return statements;
    }
}
