/*
 * Lists every RCON command with its description in a two-column table, built once when the view is
 * created. Commands and descriptions come from two string arrays paired by index, so entry i of
 * rcon_commands shows beside entry i of rcon_commands_desc. The command list is the same array
 * ConsoleFragment uses for autocomplete.
 */
package adam.samp.admintools.fragments;

import adam.samp.admintools.R;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class RconCommandsFragment extends Fragment {
    private TableLayout mCmdTable;

    public static Fragment newInstance() {
        return new RconCommandsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rcon_commands, container, false);

        Init(view);

        return view;
    }

    private void Init(View root) {
        mCmdTable = (TableLayout) root.findViewById(R.id.cmdTable);

        String[] cmd = getCmds();
        String[] desc = getCmdDesc();

        // The loop runs over the command array's length and reads the description at the same
        // index.
        for(int i = 0; i < cmd.length; i++) {
            addRow(cmd[i], desc[i]);
        }
    }
    private String[] getCmds() {
        return getResources().getStringArray(R.array.rcon_commands);
    }
    private String[] getCmdDesc() {
        return getResources().getStringArray(R.array.rcon_commands_desc);
    }
    /**
     * Each row holds the command in large text and the description in medium italic, with 10
     * pixels of top padding separating rows.
     */
    private void addRow(String cmd, String desc) {
        TableRow row = new TableRow(getActivity());
        row.setPadding(0, 10, 0, 0);
        TextView tvCmd = new TextView(getActivity());
        tvCmd.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
        tvCmd.setText(cmd);
        TextView tvDesc = new TextView(getActivity());
        tvDesc.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        tvDesc.setTypeface(null, Typeface.ITALIC);
        tvDesc.setText(desc);
        row.addView(tvCmd);
        row.addView(tvDesc);
        mCmdTable.addView(row);
    }
}
