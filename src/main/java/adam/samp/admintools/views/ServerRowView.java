/*
 * Builds one row of the server list from a ServerInfo. The row has a status cell whose icon is
 * updated by a CheckServerStatus task, a details cell with the name and host:port, and a settings
 * icon. Init must run once before display, since the cell builders read mSI. A tap on the row
 * starts the Server activity with the server's id. A long press, or a tap on the settings icon,
 * builds a ServerMenuDialog with Utils.getMain() as listener.
 */
package adam.samp.admintools.views;

import adam.samp.admintools.R;
import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.Utils;
import adam.samp.admintools.activities.Server;
import adam.samp.admintools.dialogs.ServerMenuDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ServerRowView extends LinearLayout implements View.OnLongClickListener, View.OnClickListener {

    private static final String TAG = "DEBUG_ServerRowView";

    /**
     * Counts every row built across all lists in the process, so the gray striping continues from
     * earlier rows instead of restarting.
     */
    private static int sRowCount = 0;

    private ServerInfo mSI;

    public ServerRowView(Context context) {
        super(context);
    }

    public ServerRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void Init(ServerInfo si) {
        mSI = si;

        sRowCount++;

        if (sRowCount % 2 == 0) {
            setBackgroundResource(R.color.gray);
        }

        // Add cells
        addView(getImageCell(getContext()),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        // Width is split by weight 1.5 : 8 : 2 out of 11.5. The details cell takes about 70%, and
        // the status and settings cells about 13% and 17%.
        addView(getDetailsCell(getContext()),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 8));
        addView(getSettingsCell(getContext()),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2f));


        setLongClickable(true);
        setOnLongClickListener(this);

        setClickable(true);
        setOnClickListener(this);
    }

    private RelativeLayout getImageCell(Context context) {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // One params object is shared by the layout, the icon and the spinner, so both children
        // sit centered on top of each other in the cell.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(params);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(params);
        iv.setImageResource(R.mipmap.presence_invisible);

        ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        pb.setLayoutParams(params);

        layout.addView(iv);
        layout.addView(pb);

        // The task starts as soon as the cell is built, and the spinner stays visible until it
        // finishes.
        CheckServerStatus check = new CheckServerStatus(mSI, iv, pb);
        check.execute();

        return layout;
    }

    private LinearLayout getDetailsCell(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        TextView tvName = new TextView(context);
        tvName.setText(mSI.getName());
        tvName.setTextSize(20);
        tvName.setTypeface(null, Typeface.BOLD);

        TextView tvAddress = new TextView(context);
        tvAddress.setText(mSI.getHost() + ":" + mSI.getPort());

        layout.addView(tvName);
        layout.addView(tvAddress);

        return layout;
    }

    private ImageView getSettingsCell(Context context) {
        ImageView img = new ImageView(context);
        img.setImageResource(R.mipmap.ic_menu_settings);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setOnClickListener(this);

        return img;
    }

    @Override
    public boolean onLongClick(View v) {
        ServerMenuDialog.newInstance(Utils.getMain(), mSI)
                .setListener(Utils.getMain());

        return true;
    }

    @Override
    public void onClick(View v) {
        // An exact class match picks out the settings icon. The row itself is a ServerRowView, and
        // the status icon never gets this listener.
        if (v.getClass() == ImageView.class) {
            ServerMenuDialog.newInstance(mSI)
                    .setListener(Utils.getMain());
        } else {
            Intent intent = new Intent(getContext(), Server.class);
            intent.putExtra(Server.EXTRA_ID, mSI.getID());
            getContext().startActivity(intent);
        }
    }
}
