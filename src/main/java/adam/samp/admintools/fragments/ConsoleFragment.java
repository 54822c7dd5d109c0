/*
 * Provides a console screen for sending RCON commands to the current server and showing the
 * replies newest-first. Init wires the command box, which autocompletes from the rcon_commands
 * array, and the send button to sendRconCMD. sendRconCMD starts a SendCommand thread, and that
 * thread calls back into writeToConsole and progressBar, which move themselves to the UI thread
 * when needed. When the save-console-state preference is on, every written line is also kept in
 * mResponses, stashed in onSaveInstanceState and replayed in onActivityCreated.
 */
package adam.samp.admintools.fragments;

import adam.samp.admintools.Preferences;
import adam.samp.admintools.R;
import adam.samp.admintools.Utils;
import adam.samp.admintools.query.Rcon;
import adam.samp.admintools.views.SeparatorView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ConsoleFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = "DEBUG_ConsoleFragment";
    private Rcon mRcon;
    /**
     * Bundle key for the saved response lines; written in onSaveInstanceState and read in
     * onActivityCreated.
     */
    private static final String EXTRA_RESPONSES = "extra_responses";

    private LinearLayout mConsoleResponseRows;
    private AutoCompleteTextView etCMD;
    private Button btnSendCMD;
    private ProgressBar mProgressBarConsole;

    /**
     * Stays null unless the save-console-state preference was on when the view was built; a null
     * list is how writeToConsole and onSaveInstanceState know not to record anything.
     */
    private ArrayList<String> mResponses;

    public static ConsoleFragment newInstance() {
        return new ConsoleFragment();
    }

    public ConsoleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_console, container, false);

        Init(view);

        return view;
    }

    private void Init(View root) {
        // The Rcon is taken from the current server once per view creation and handed to every
        // SendCommand thread started from this screen.
        mRcon = Utils.getServer().getRcon();

        mProgressBarConsole = (ProgressBar) root.findViewById(R.id.pbConsole);
        btnSendCMD = (Button) root.findViewById(R.id.btnSendCMD);

        mConsoleResponseRows = (LinearLayout) root.findViewById(R.id.consoleResponseRows);

        etCMD = (AutoCompleteTextView) root.findViewById(R.id.etCMD);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, getRconCommands());
        etCMD.setAdapter(adapter);
        etCMD.setOnEditorActionListener(this);

        btnSendCMD.setOnClickListener(this);

        if(Preferences.isSaveConsoleState(getActivity())) {
            mResponses = new ArrayList<>();
        }
    }
    private String[] getRconCommands() {
        return getActivity().getResources().getStringArray(R.array.rcon_commands);
    }
    public void writeToConsole(int resId) {
        // getString needs the fragment attached to an activity, so the id is resolved only while
        // added; otherwise the text is dropped.
        if(isAdded()) {
            writeToConsole(getString(resId));
        }
    }
    public void writeToConsole(final String text) {
        if (text != null && !text.isEmpty()) { // making sure we have something to write
            if (mConsoleResponseRows != null && isAdded()) { // making sure we have a table and making sure the fragment is added
                // SendCommand calls this from a worker thread, so the call reposts itself to the
                // UI thread, where the same null, empty and attached checks run again before any
                // view is touched.
                if (!Utils.isMainThread()) { // making sure we're running this on the UI thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            writeToConsole(text);
                        }
                    });
                } else {
                    if(mResponses != null) { // preference activated
                        mResponses.add(text);
                    }

                    TextView tv = new TextView(getActivity());
                    tv.setText(text);
                    tv.setPadding(0, 10, 0, 10);

                    SeparatorView separator = new SeparatorView(getActivity());
                    separator.setSize(5);

                    // Each entry goes in at index 0, so the newest reply is on top, and a
                    // separator is put above the old top row only when one exists. Example: after
                    // replies A then B the rows read B, separator, A, with no separator under the
                    // last row.
                    if (mConsoleResponseRows.getChildCount() != 0) {
                        mConsoleResponseRows.addView(separator, 0);
                    }

                    mConsoleResponseRows.addView(tv, 0);
                }

            }
        }
    }

    /**
     * Shows the spinner in place of the send button while a command runs (true) and swaps them
     * back (false); like writeToConsole it may be called from a worker thread.
     */
    public void progressBar(final boolean vis) {
        if (isAdded()) {
            if (!Utils.isMainThread()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar(vis);
                    }
                });
            } else {
                if (vis) {
                    mProgressBarConsole.setVisibility(View.VISIBLE);
                    btnSendCMD.setVisibility(View.INVISIBLE);
                } else {
                    mProgressBarConsole.setVisibility(View.INVISIBLE);
                    btnSendCMD.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        sendRconCMD();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's send action is consumed; returning false lets other editor actions
        // get their default handling.
        if(actionId == EditorInfo.IME_ACTION_SEND) {
            sendRconCMD();
            return true;
        }

        return false;
    }

    private void sendRconCMD() {
        String cmd = etCMD.getText().toString();

        if (cmd != null && !cmd.isEmpty()) {
            // The send button is hidden behind the spinner until SendCommand calls
            // progressBar(false).
            progressBar(true);

            // The command string is captured before the box is cleared, so clearing right after
            // starting the thread does not change what is sent.
            Thread thread = new Thread(new SendCommand(this, mRcon, cmd));
            thread.start();

            etCMD.setText("");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run, so mResponses exists again and the replayed lines are
        // recorded anew. Lines are written from index 0 upward, and since each goes on top, the
        // on-screen order matches the order before the save.
        if(savedInstanceState != null && Preferences.isSaveConsoleState(getActivity())) {
            // restore the console responses from the bundle
            ArrayList<String> lines = savedInstanceState.getStringArrayList(EXTRA_RESPONSES);

            if(lines != null) {
                for(int i = 0; i < lines.size(); i++) {
                    writeToConsole(lines.get(i));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // stash the responses to the bundle
        if(mResponses != null) {
            // Only saved when the list exists, so with the preference off no key is put and
            // nothing is restored later.
            outState.putStringArrayList(EXTRA_RESPONSES, mResponses);
        }

        super.onSaveInstanceState(outState);
    }
}
