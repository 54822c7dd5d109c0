/*
 * Table row showing one player's id, name, score and ping. A tap creates a PlayerControlDialog for
 * that player on the current server and passes along any list-change listener. setPlayer must come
 * before init, because init reads mPlayer directly.
 */
package adam.samp.admintools.views;

import adam.samp.admintools.R;
import adam.samp.admintools.Utils;
import adam.samp.admintools.dialogs.PlayerControlDialog;
import adam.samp.admintools.interfaces.OnPlayerListChangedListener;
import adam.samp.admintools.query.Player;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

public class PlayerRow extends TableRow implements View.OnClickListener {

    /**
     * Shared by every PlayerRow in the process and never reset. Striping therefore depends on how
     * many rows were built before, not on position in one table.
     */
    private static int COUNT = 0;

    private Player mPlayer;
    private OnPlayerListChangedListener mOnPlayerListChangedListener;

    public PlayerRow(Context context) {
        super(context);
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public void setOnPlayerListChangedListener(OnPlayerListChangedListener listener) {
        mOnPlayerListChangedListener = listener;
    }

    public void init() {
        COUNT++;

        // Every second row built gets a gray background: the 2nd, the 4th, and so on.
        if (COUNT % 2 == 0) {
            setBackgroundColor(getResources().getColor(R.color.gray));
        }

        setPadding(0, 10, 0, 10);

        TextView tvID = new TextView(getContext());
        tvID.setText(Integer.toString(mPlayer.getID()));

        TextView tvName = new TextView(getContext());
        tvName.setText(mPlayer.getName());
        tvName.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tvScore = new TextView(getContext());
        tvScore.setText(Integer.toString(mPlayer.getScore()));
        tvScore.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tvPing = new TextView(getContext());
        tvPing.setText(Integer.toString(mPlayer.getPing()));
        tvPing.setGravity(Gravity.CENTER_HORIZONTAL);

        addView(tvID);
        addView(tvName);
        addView(tvScore);
        addView(tvPing);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog receives the listener only if setOnPlayerListChangedListener was called
        // first.
        PlayerControlDialog dialog = PlayerControlDialog.newInstance(Utils.getServer(), mPlayer);

        if (mOnPlayerListChangedListener != null) {
            dialog.setOnPlayerListChangedListener(mOnPlayerListChangedListener);
        }
    }
}
