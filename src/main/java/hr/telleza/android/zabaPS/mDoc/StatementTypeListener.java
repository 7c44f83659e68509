/*
 * Switches the normal statement form between its period, range and number sections when a radio
 * button is checked. Exactly one section is made visible and the other two GONE, and statementMode
 * on the activity is set to 0, 1 or 2 to match, which StatementSubmitListener later reads.
 */
package hr.telleza.android.zabaPS.mDoc;

import android.view.View;
import android.widget.RadioGroup;

import hr.telleza.android.zabaPS.R;

final class StatementTypeListener implements RadioGroup.OnCheckedChangeListener {

    final MDocStatementActivity activity;
    /**
     * The three section views are captured once at construction; the account section holds the
     * number range and the year picker.
     */
    final View periodSection;
    final View rangeSection;
    final View accountSection;

    StatementTypeListener(MDocStatementActivity parent,
                          View period,
                          View range,
                          View account) {

        activity = parent;
        periodSection = period;
        rangeSection = range;
        accountSection = account;
    }


    public void onCheckedChanged(RadioGroup group,
                                 int checkedId)
    {
        // Any other checked id, including -1 when the group is cleared, leaves both the mode and
        // the visibility unchanged.
        switch(checkedId) {
            case R.id.hr_telleza_android_zabaPS_mDoc_statement_type_period: {
                activity.statementMode = 0;
            
                periodSection.setVisibility(View.VISIBLE);
                rangeSection.setVisibility(View.GONE);
                accountSection.setVisibility(View.GONE);
                break;
            }
            case R.id.hr_telleza_android_zabaPS_mDoc_statement_type_range: {
                activity.statementMode = 1;
            
                periodSection.setVisibility(View.GONE);
                rangeSection.setVisibility(View.VISIBLE);
                accountSection.setVisibility(View.GONE);
                break;
            }
            case R.id.hr_telleza_android_zabaPS_mDoc_statement_type_number: {
                activity.statementMode = 2;
            
                periodSection.setVisibility(View.GONE);
                rangeSection.setVisibility(View.GONE);
                accountSection.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
