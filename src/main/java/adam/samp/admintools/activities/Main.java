/*
 * Keeps the server list screen in step with the database. The list rows are rebuilt from SQL by
 * one private method, called from onResume and from the list-changed callback. onCreate registers
 * the activity in Utils and finds the row container, and both must happen before the first
 * onResume builds rows. The menu opens either the new-server dialog, with this activity as its
 * listener, or the settings screen.
 */
package adam.samp.admintools.activities;

import adam.samp.admintools.Preferences;
import adam.samp.admintools.R;
import adam.samp.admintools.SQL;
import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.Utils;
import adam.samp.admintools.dialogs.NewServerDialog;
import adam.samp.admintools.interfaces.OnServerListChangedListener;
import adam.samp.admintools.views.ServerRowView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

/**
 * Launcher: one row per saved server. The rows are built again whenever the list changes and
 * whenever the screen comes back, so a change made on the server screen shows too.
 */
public class Main extends ActionBarActivity implements OnServerListChangedListener {
    private LinearLayout mServerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in a static field of Utils, so a recreated Main replaces the earlier instance
        // there.
        Utils.setMain(this);

        setContentView(R.layout.activity_main);
        mServerList = (LinearLayout) findViewById(R.id.serverList);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate on first start, so this one call covers both the
        // first load and each return to the screen.
        loadServers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_server) {
            // This activity is handed in as the listener, so its OnServerListChanged can rebuild
            // the rows after a save.
            NewServerDialog.newInstance(this).setListener(this);
            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, Preferences.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnServerListChanged() {
        loadServers();
    }

    private void loadServers() {
        // Cleared first; without this each reload would append a second copy of every row.
        mServerList.removeAllViews();

        // getServers orders by id, so rows appear in the order the servers were added.
        SQL sql = SQL.newInstance(this);
        for (ServerInfo si : sql.getServers()) {
            ServerRowView row = new ServerRowView(this);
            row.Init(si);

            mServerList.addView(row);
        }
        // The helper is closed here. getServers has already copied the rows into a list and closed
        // its cursor.
        sql.close();
    }
}
