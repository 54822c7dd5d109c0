/*
 * Shows the current server's hostname, gamemode, map, player count and password flag, plus a table
 * of its rules. refreshInfo runs on resume and on over-scroll. It clears the rule rows and starts
 * mDownloadInfo, which queries the info and then the rules through the Rcon on a background
 * thread. Every view update goes through a method that reposts itself to the UI thread. The
 * volatile mQuerying flag keeps only one download running.
 */
package adam.samp.admintools.fragments;

import adam.samp.admintools.R;
import adam.samp.admintools.Utils;
import adam.samp.admintools.interfaces.OnOverScrollListener;
import adam.samp.admintools.query.Rcon;
import adam.samp.admintools.query.Rule;
import adam.samp.admintools.query.responses.ResponseInfo;
import adam.samp.admintools.views.OverScrollView;
import adam.samp.admintools.views.RuleRow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

public class ServerInfoFragment extends Fragment implements OnOverScrollListener {
    private static final String TAG = "DEBUG_SIFragment";

    private Rcon mRcon;

    /**
     * Set on the UI thread before the thread starts and cleared by the worker at its end; volatile
     * so the UI thread sees the reset.
     */
    private volatile boolean mQuerying = false;

    private ProgressBar mProgressbar;

    private TableLayout mRulesTable;

    private TextView tvHostname;
    private TextView tvGamemode;
    private TextView tvMapname;
    private TextView tvPlayers;
    private TextView tvPassword;

    public ServerInfoFragment() {
    }

    public static ServerInfoFragment newInstance() {
        return new ServerInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OverScrollView view = (OverScrollView) inflater.inflate(R.layout.fragment_server_info, container, false);
        view.setOnOverScrollListener(this);

        Init(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshInfo();
    }

    private void Init(View root) {
        mRcon = Utils.getServer().getRcon();

        mRulesTable = (TableLayout) root.findViewById(R.id.rulesTable);

        mProgressbar = (ProgressBar) root.findViewById(R.id.pbInfo);

        tvHostname = (TextView) root.findViewById(R.id.tvHostname);
        tvGamemode = (TextView) root.findViewById(R.id.tvGamemode);
        tvMapname = (TextView) root.findViewById(R.id.tvMapname);
        tvPlayers = (TextView) root.findViewById(R.id.tvPlayers);
        tvPassword = (TextView) root.findViewById(R.id.tvPassword);
    }

    private void setServerInfo(final ResponseInfo info) {
        // A null reply leaves the previous values in the text views unchanged.
        if(info != null && getActivity() != null) {
            if(!Utils.isMainThread()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setServerInfo(info);
                    }
                });
            } else {
                tvHostname.setText(info.getHostname());
                tvGamemode.setText(info.getGamemode());
                tvMapname.setText(info.getMapname());
                // Shown as count over max, e.g. 12 players of 50 gives "12/50".
                tvPlayers.setText(info.getPlayersCount() + "/" + info.getPlayersMax());
                // The yes or no string resource is chosen from the password flag.
                tvPassword.setText(info.isPassword() ? R.string.lbl_yes : R.string.lbl_no);
            }
        }
    }

    private void addRule(final Rule rule) {
        if (rule != null && getActivity() != null) {
            if (!Utils.isMainThread()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addRule(rule);
                    }
                });
            } else {
                RuleRow row = new RuleRow(getActivity());
                row.setRule(rule);
                row.init();

                mRulesTable.addView(row);
            }
        }
    }

    private void clearRules() {
        // Also returns early when the table has not been looked up yet.
        if (mRulesTable != null && getActivity() != null) {
            if (!Utils.isMainThread()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearRules();
                    }
                });
            } else {
                // Child 0 of the table is left in place; only the rows after it are removed.
                mRulesTable.removeViews(1, mRulesTable.getChildCount() - 1);
            }
        }
    }

    private void progressBar(final boolean vis) {
        if (getActivity() != null) {
            if (!Utils.isMainThread()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar(vis);
                    }
                });
            } else {
                if (vis) {
                    mProgressbar.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so the hidden spinner takes no room in the
                    // layout.
                    mProgressbar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onOverScrolled(int direction) {
        refreshInfo();
    }

    private void refreshInfo() {
        // make sure we're not querying now
        if(!mQuerying) {
            // put the status to querying here, on the UI thread, so we don't run the thread twice
            mQuerying = true;

            progressBar(true);
            clearRules();

            Thread thread = new Thread(mDownloadInfo);
            thread.start();
        }
    }

    private Runnable mDownloadInfo = new Runnable() {
        @Override
        public void run() {
            // Info is fetched and posted before the rules request, so the text fields can fill in
            // while the rules are still loading.
            setServerInfo(mRcon.getInfo());

            // load the rules
            Rule[] rules = mRcon.getRules();

            for(Rule rule : rules) {
                addRule(rule);
            }

            // The spinner is hidden and the flag cleared only after every rule is posted, so
            // over-scrolls during the download are ignored.
            progressBar(false);

            mQuerying = false;
        }
    };
}
