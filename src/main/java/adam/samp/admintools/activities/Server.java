package adam.samp.admintools.activities;

import adam.samp.admintools.R;
import adam.samp.admintools.SQL;
import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.Utils;
import adam.samp.admintools.adapters.ServerAdapter;
import adam.samp.admintools.query.Rcon;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

/**
 * One server's screen: the pages of ServerAdapter over a connected Rcon. Each page takes the Rcon
 * when it is made, so the Rcon is connected before the pages are.
 */
public class Server extends ActionBarActivity {
    public static final String EXTRA_ID = "extra_id";

    private StrictMode.ThreadPolicy mThreadPolicy;

    private ViewPager mPager;

    private ServerInfo mSI;
    private Rcon mRcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setServer(this);

        // PlayerControlDialog sends RCON on the UI thread, so the network is allowed there while
        // this screen lives.
        mThreadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(mThreadPolicy).permitNetwork().build());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_server);
        mPager = (ViewPager) findViewById(R.id.pager);

        load();
    }

    /**
     * Reads the server again, reconnects and makes the pages again, so they use the saved values.
     */
    public void reload() {
        mRcon.close();

        load();
    }

    private void load() {
        SQL sql = SQL.newInstance(this);
        mSI = sql.getServer(getIntent().getIntExtra(EXTRA_ID, -1));
        sql.close();

        setTitle(mSI.getName());

        mRcon = Rcon.newInstance(mSI);
        if (!mRcon.connect()) {
            Toast.makeText(this, R.string.error_connect, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        mPager.setAdapter(ServerAdapter.newInstance(this));
    }

    public Rcon getRcon() {
        return mRcon;
    }

    public ServerInfo getServerInfo() {
        return mSI;
    }

    @Override
    protected void onDestroy() {
        mRcon.close();
        StrictMode.setThreadPolicy(mThreadPolicy);

        super.onDestroy();
    }
}
