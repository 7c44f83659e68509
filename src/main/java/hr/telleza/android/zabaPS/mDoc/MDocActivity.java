/*
 * Shows the fixed menu of mDoc functions from a string array as a list and routes each choice. The
 * first two positions open MDocStatementActivity for the business subject received in the intent,
 * with a boolean extra telling which one was picked. The third starts a getPopisNarudzbi remote
 * call whose result TaskExecutor hands to MDocRevocation, reading the subject's fields, so the
 * subject must be present in the intent.
 */
package hr.telleza.android.zabaPS.mDoc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;

public class MDocActivity extends ZabaPSActivity implements AdapterView.OnItemClickListener {

    // DATA
    private PoslovniSubjekt subject;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the content
        setContentView(R.layout.list);
        setTitle(R.string.mDoc);

        // get the intent data
        subject = (PoslovniSubjekt) getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT");

        final String[] functions = getResources().getStringArray(R.array.hr_telleza_android_zabaPS_mDoc_functions);
        final ListView listView = (ListView) findViewById(R.id.list);

        listView.setAdapter(new RowAdapter(this, R.layout.row_one_line, functions, null));
        listView.setOnItemClickListener(this);

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0:
            case 1: {
                Intent intent = new Intent(this, MDocStatementActivity.class);
                intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable) subject);
                // Position 1 sets IZVJESTAJ to true, which MDocStatementActivity reads to build
                // the monthly form instead of the normal one.
                intent.putExtra("hr.telleza.android.zabaPS.IZVJESTAJ", (position == 1));
                startActivity(intent);
                break;
            }
            case 2: {
                RemotingTask task = new RemotingTask(app, true, "getPopisNarudzbi", new Object[]{subject.registrationNumber, subject.code});
                Intent intent = TaskExecutor.createIntent(this, task, null, null, MDocRevocation.class);
                startActivity(intent);
                break;
            }
            // Any position past 2 does nothing.
            default:
                break;
        }
    }
}
