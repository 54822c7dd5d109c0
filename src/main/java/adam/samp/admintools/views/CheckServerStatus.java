/*
 * Background task that asks Utils.isServerAlive about one server. Then, on the UI thread, it sets
 * the row's icon to online or busy and hides the spinner. The result crosses threads through
 * mAlive, which is written in doInBackground and read only in onPostExecute.
 */
package adam.samp.admintools.views;

import adam.samp.admintools.R;
import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.Utils;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

class CheckServerStatus extends AsyncTask<Void, Void, Void> {

    private ImageView mIV;
    private ProgressBar mPB;

    private ServerInfo mSI;
    private boolean mAlive = false;

    public CheckServerStatus(ServerInfo si, ImageView iv, ProgressBar pb) {
        mSI = si;
        mIV = iv;
        mPB = pb;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mAlive = Utils.isServerAlive(mSI);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mAlive) {
            mIV.setImageResource(R.mipmap.presence_online);
        } else {
            mIV.setImageResource(R.mipmap.presence_busy);
        }

        mPB.setVisibility(View.INVISIBLE);
    }
}
