/*
 * Shows the current server's player list in a table and reloads it on resume, on over-scroll, and
 * whenever a PlayerRow reports that the list changed. refreshPlayersList clears the rows on the UI
 * thread and starts mThreadGetPlayers. That thread asks the Rcon for players off the UI thread and
 * posts each row back through addPlayer. The volatile mQuerying flag, set before the thread starts
 * and cleared at its end, lets only one load run at a time.
 */
package adam.samp.admintools.fragments;

import adam.samp.admintools.R;
import adam.samp.admintools.Utils;
import adam.samp.admintools.interfaces.OnOverScrollListener;
import adam.samp.admintools.interfaces.OnPlayerListChangedListener;
import adam.samp.admintools.query.Player;
import adam.samp.admintools.query.Rcon;
import adam.samp.admintools.views.OverScrollView;
import adam.samp.admintools.views.PlayerRow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;

public class PlayersFragment extends Fragment implements OnOverScrollListener, OnPlayerListChangedListener {
    private Rcon mRcon;

    private ProgressBar mProgressBar;
    private TableLayout mPlayersTable;

    /**
     * Set on the UI thread in refreshPlayersList and cleared by the worker thread, hence volatile
     * so the UI thread sees the reset.
     */
    private volatile boolean mQuerying = false;

    public PlayersFragment() {
    }

    public static PlayersFragment newInstance() {
        return new PlayersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OverScrollView view = (OverScrollView) inflater.inflate(R.layout.fragment_players, container, false);
        view.setOnOverScrollListener(this);

        Init(view);

        return view;
    }

    private void Init(View root) {
        mPlayersTable = (TableLayout) root.findViewById(R.id.playersTable);
        mProgressBar = (ProgressBar) root.findViewById(R.id.pbPlayers);

        mRcon = Utils.getServer().getRcon();
    }

    @Override
    public void onResume() {
        super.onResume();

        // every time the fragment starts, load the players
        refreshPlayersList();
    }

    private void addPlayer(final Player player) {
        // Skips the row once the fragment has no activity, since a row cannot be built without a
        // context.
        if (player != null && getActivity() != null) {
            if (!Utils.isMainThread()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addPlayer(player);
                    }
                });
            } else {
                PlayerRow row = new PlayerRow(getActivity());
                row.setPlayer(player);
                // The row gets this fragment as listener, so a change reported by any row triggers
                // a full reload.
                row.setOnPlayerListChangedListener(this);
                row.init();

                mPlayersTable.addView(row);
            }
        }
    }

    private void clearPlayers() {
        if (getActivity() != null) {
            if (!Utils.isMainThread()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearPlayers();
                    }
                });
            } else {
                // Removes every row except child 0, so whatever the layout puts first in the table
                // stays.
                mPlayersTable.removeViews(1, mPlayersTable.getChildCount() - 1);
            }
        }
    }

    private void refreshPlayersList() {
        // make sure we're not querying now
        if (!mQuerying) {
            // put the status to querying here, on the UI thread, so we don't run the thread twice
            mQuerying = true;

            progressBar(true);
            clearPlayers();

            Thread thread = new Thread(mThreadGetPlayers);
            thread.start();
        }
    }

    Runnable mThreadGetPlayers = new Runnable() {
        @Override
        public void run() {
            // Runs on a plain background thread; addPlayer and progressBar repost themselves to
            // the UI thread.
            Player[] players = mRcon.getPlayers();

            for (Player player : players) {
                addPlayer(player);
            }

            progressBar(false);

            // Cleared last, so a refresh asked for while rows are still being added is ignored
            // rather than interleaved with this load.
            mQuerying = false;
        }
    };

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
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so the hidden spinner takes no room in the
                    // layout.
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onOverScrolled(int direction) {
        refreshPlayersList();
    }

    @Override
    public void OnPlayerListChanged() {
        refreshPlayersList();
    }
 }
