/*
 * Table row with two cells: a rule's name, and its value aligned to the end. setRule must be
 * called before init, which reads mRule and adds the cells.
 */
package adam.samp.admintools.views;

import adam.samp.admintools.query.Rule;

import android.content.Context;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

public class RuleRow extends TableRow {

    private Rule mRule;

    public RuleRow(Context context) {
        super(context);
    }

    public void setRule(Rule rule) {
        mRule = rule;
    }

    public void init() {
        TextView name = new TextView(getContext());
        name.setText(mRule.getName());

        TextView value = new TextView(getContext());
        value.setText(mRule.getValue());
        value.setGravity(Gravity.END);

        addView(name);
        addView(value);
    }
}
