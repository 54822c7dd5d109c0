/*
 * Robolectric tests of the Server screen against a local GameServer that is started before and
 * stopped after each test. They cover the info page and its rules, kick and ban on the players
 * page, and console sends with lines kept across recreation. They also cover the RCON command
 * list, profile save, port check and delete, and the toast-and-close path when the server does not
 * answer. Screens are opened through a row tap on Main, so the intent is the one Main builds.
 * refreshWhileLoading piles up extra load requests, and assertRowsSettle then checks the table
 * still ends with one copy of its rows.
 */
package adam.samp.admintools.activities;

import static adam.samp.admintools.TestSupport.idle;
import static adam.samp.admintools.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adam.samp.admintools.R;
import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.TestSupport;
import adam.samp.admintools.adapters.ServerAdapter;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private GameServer mGameServer;
    private ActivityController<Main> mMain;

    @Before
    public void setUp() throws Exception {
        // A fresh game server for each test. Saved rows use its getPort(), since the port differs
        // from run to run.
        mGameServer = TestSupport.startGameServer();
    }

    @After
    public void tearDown() {
        // Stopped in @After, so a failed test does not leave the server running.
        mGameServer.stop();
    }

    /** Opens the server screen as a user does: a tap on the server's row in Main. */
    private ActivityController<Server> open(ServerInfo si) {
        // Kept in a field so the delete test can stop Main and later restart it.
        mMain = Robolectric.buildActivity(Main.class).setup();
        LinearLayout list = (LinearLayout) mMain.get().findViewById(R.id.serverList);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup details = (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(1);
            // The row is picked by its name line, child 0 of the details cell.
            if (((TextView) details.getChildAt(0)).getText().toString().equals(si.getName())) {
                list.getChildAt(i).performClick();
            }
        }
        // setup() runs Server.onCreate, which connects the Rcon before making the pages. A failed
        // connect finishes the screen, as the last test checks.
        return Robolectric.buildActivity(Server.class, shadowOf(mMain.get()).getNextStartedActivity()).setup();
    }

    private ActivityController<Server> openStandIn() {
        return open(TestSupport.save("Local", mGameServer.getPort()));
    }

    private static void showPage(Server server, int page) {
        ((ViewPager) server.findViewById(R.id.pager)).setCurrentItem(page, false);
        idle();
    }

    private static String text(Server server, int id) {
        return ((TextView) server.findViewById(id)).getText().toString();
    }

    /**
     * Asks the table's page to load again while a load is still on its way: two pulls down from
     * its top, then the screen left and come back to. The game server answers once all are asked.
     */
    private void refreshWhileLoading(ActivityController<Server> controller, TableLayout table) {
        // The table sits two levels below the page view that takes the pull gesture.
        View page = (View) table.getParent().getParent();
        synchronized (mGameServer) {
            for (int i = 0; i < 2; i++) {
                // Press at y 10 and release at y 200, a 190-pixel pull downward. It is sent twice,
                // for two refresh requests.
                page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
                page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
            }
            // Pausing and resuming the screen is the third request.
            controller.pause().resume();
        }
    }

    /** Waits for the page's load to end with this many table rows, and for no more to follow. */
    private static void assertRowsSettle(TableLayout table, int spinner, int rows) throws InterruptedException {
        // The spinner is looked up in the table's parent. GONE means the page's load has ended.
        View progress = ((View) table.getParent()).findViewById(spinner);
        waitFor(() -> table.getChildCount() == rows && progress.getVisibility() == View.GONE);
        // The short wait and second idle give any late duplicate load time to add rows, so the
        // second count check catches it.
        Thread.sleep(300);
        idle();
        assertEquals(rows, table.getChildCount());
    }

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void infoPageShowsTheServerAndItsRules() throws Exception {
        ActivityController<Server> controller = openStandIn();
        Server server = controller.get();
        assertEquals("Local", server.getTitle().toString());

        waitFor(() -> text(server, R.id.tvHostname).equals("Stand-in Server"));
        TableLayout rules = (TableLayout) server.findViewById(R.id.rulesTable);
        // Rows 1 to 4 hold the four rules checked below.
        waitFor(() -> rules.getChildCount() == 5);

        assertEquals("Deathmatch", text(server, R.id.tvGamemode));
        assertEquals("Los Santos", text(server, R.id.tvMapname));
        assertEquals("3/50", text(server, R.id.tvPlayers));
        assertEquals("Yes", text(server, R.id.tvPassword));
        assertEquals("lagcomp", cell(rules, 1, 0));
        assertEquals("On", cell(rules, 1, 1));
        assertEquals("worldtime", cell(rules, 4, 0));
        assertEquals("12:00", cell(rules, 4, 1));
        // Refreshing a loaded page several times must still leave exactly five rows.
        refreshWhileLoading(controller, rules);
        assertRowsSettle(rules, R.id.pbInfo, 5);
    }

    @Test
    public void playersPageKicksAndBansThroughRcon() throws Exception {
        ActivityController<Server> controller = openStandIn();
        Server server = controller.get();
        showPage(server, ServerAdapter.FRAGMENT_PLAYERS);
        TableLayout players = (TableLayout) server.findViewById(R.id.playersTable);
        // Row 2 is Bob's, as checked below. After the kick the table reloads to three rows, and
        // Carol moves up into row 2.
        waitFor(() -> players.getChildCount() == 4);
        refreshWhileLoading(controller, players);
        assertRowsSettle(players, R.id.pbPlayers, 4);
        assertEquals("3", cell(players, 2, 0));
        assertEquals("Bob", cell(players, 2, 1));
        assertEquals("45", cell(players, 2, 2));
        assertEquals("60", cell(players, 2, 3));

        players.getChildAt(2).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnKick).performClick();
        waitFor(() -> players.getChildCount() == 3);
        assertEquals("Carol", cell(players, 2, 1));

        // The dialog comes back when the screen is recreated, and still bans its player.
        players.getChildAt(2).performClick();
        idle();
        TableLayout reloaded = (TableLayout) controller.recreate().get().findViewById(R.id.playersTable);
        waitFor(() -> reloaded.getChildCount() == 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBan).performClick();
        waitFor(() -> reloaded.getChildCount() == 2);
        assertEquals("Alice", cell(reloaded, 1, 1));
    }

    @Test
    public void consoleSendsByButtonAndKeyboardAndKeepsItsLines() {
        // Sets the console-keeping preference by its key before the screen opens, so the console
        // lines should survive recreation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("save_console_state", true).commit();
        ActivityController<Server> controller = openStandIn();
        Server server = controller.get();
        showPage(server, ServerAdapter.FRAGMENT_CONSOLE);
        AutoCompleteTextView command = (AutoCompleteTextView) server.findViewById(R.id.etCMD);
        LinearLayout lines = (LinearLayout) server.findViewById(R.id.consoleResponseRows);

        command.setText("weather 20");
        server.findViewById(R.id.btnSendCMD).performClick();
        // The first send adds three lines, and the command field is cleared.
        waitFor(() -> lines.getChildCount() == 3);
        assertEquals("", command.getText().toString());

        command.setText("weather");
        // The keyboard's send action sends just as the button does. It adds four more lines, seven
        // in all.
        command.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> lines.getChildCount() == 7);
        // The newest lines sit at the top: the reply to 'weather' is child 0, its "Sent" line
        // child 2, and the first send's "Sent" line has moved down to child 6.
        assertEquals("weather = \"20\"", ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals("Sent: 'weather'...", ((TextView) lines.getChildAt(2)).getText().toString());
        assertEquals("Sent: 'weather 20'...", ((TextView) lines.getChildAt(6)).getText().toString());

        Server recreated = controller.recreate().get();
        idle();
        LinearLayout kept = (LinearLayout) recreated.findViewById(R.id.consoleResponseRows);
        // All seven lines come back, in the same order, after recreation.
        assertEquals(7, kept.getChildCount());
        assertEquals("weather = \"20\"", ((TextView) kept.getChildAt(0)).getText().toString());
    }

    @Test
    public void rconCommandsPageListsEachCommandBesideItsDescription() {
        Server server = openStandIn().get();
        showPage(server, ServerAdapter.FRAGMENT_RCON_COMMANDS);
        String[] commands = server.getResources().getStringArray(R.array.rcon_commands);
        String[] descriptions = server.getResources().getStringArray(R.array.rcon_commands_desc);
        TableLayout table = (TableLayout) server.findViewById(R.id.cmdTable);

        // One table row per command. Row 8 holds "kick" next to the description at the same index
        // in the second array.
        assertEquals(commands.length, table.getChildCount());
        assertEquals(commands.length, descriptions.length);
        assertEquals("kick", cell(table, 8, 0));
        assertEquals(descriptions[8], cell(table, 8, 1));
    }

    @Test
    public void profileSaveStoresTheValuesAndReloadsTheScreen() {
        ServerInfo si = TestSupport.save("Local", mGameServer.getPort());
        Server server = open(si).get();
        showPage(server, ServerAdapter.FRAGMENT_PROFILE);
        assertEquals("Local", text(server, R.id.etName));
        assertEquals(Integer.toString(mGameServer.getPort()), text(server, R.id.etPort));

        ((EditText) server.findViewById(R.id.etName)).setText("Renamed");
        ((EditText) server.findViewById(R.id.etHost)).setText("localhost");
        // Save stores the values and reloads the screen: Server.reload closes the Rcon, reads the
        // row again, reconnects and makes the pages anew.
        server.findViewById(R.id.btnSave).performClick();
        idle();

        assertEquals("Server saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("Renamed", TestSupport.load(si.getID()).getName());
        assertEquals("Renamed", server.getTitle().toString());
        // The screen's ServerInfo was read back from the database, so it carries the new host.
        assertEquals("localhost", server.getServerInfo().getHost());
        // The info page loads again over the new connection.
        waitFor(() -> text(server, R.id.tvHostname).equals("Stand-in Server"));
        // The pages were made anew, so the test returns to the profile page before reading its
        // fields.
        showPage(server, ServerAdapter.FRAGMENT_PROFILE);
        assertEquals("Renamed", text(server, R.id.etName));
        assertEquals("localhost", text(server, R.id.etHost));
    }

    @Test
    public void profilePortOutsideTheRangeChangesNothing() {
        ServerInfo si = TestSupport.save("Local", mGameServer.getPort());
        Server server = open(si).get();
        showPage(server, ServerAdapter.FRAGMENT_PROFILE);

        ((EditText) server.findViewById(R.id.etName)).setText("Renamed");
        ((EditText) server.findViewById(R.id.etPort)).setText("65536");
        // The toast is checked without idling, so the port check shows it during the click itself.
        server.findViewById(R.id.btnSave).performClick();

        assertEquals("Enter a port from 1 to 65535.", ShadowToast.getTextOfLatestToast());
        assertEquals("Local", TestSupport.load(si.getID()).getName());
        // Neither the new name nor the bad port was stored, and the title is unchanged.
        assertEquals(mGameServer.getPort(), TestSupport.load(si.getID()).getPort());
        assertEquals("Local", server.getTitle().toString());

        ((EditText) server.findViewById(R.id.etPort)).setText("99999999999");
        server.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter a port from 1 to 65535.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileDeleteAsksThenClosesAndTheListDropsTheServer() {
        ServerInfo si = TestSupport.save("Local", mGameServer.getPort());
        ActivityController<Server> controller = open(si);
        Server server = controller.get();
        // Main is paused and stopped as it would be behind the Server screen, so restarting it
        // later runs onResume again.
        mMain.pause().stop();
        showPage(server, ServerAdapter.FRAGMENT_PROFILE);

        server.findViewById(R.id.btnDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Answering no keeps the row.
        confirm.findViewById(R.id.btnNo).performClick();
        assertEquals(si.getName(), TestSupport.load(si.getID()).getName());

        server.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        assertEquals("Server deleted.", ShadowToast.getTextOfLatestToast());
        // Answering yes deletes the row and finishes the screen.
        assertTrue(server.isFinishing());
        assertNull(TestSupport.load(si.getID()));
        controller.pause().stop().destroy();
        // Bringing Main back runs onResume, whose reload no longer finds the deleted row.
        mMain.restart().resume();
        assertEquals(0, ((LinearLayout) mMain.get().findViewById(R.id.serverList)).getChildCount());
    }

    @Test
    public void serverThatDoesNotAnswerGivesAToastAndCloses() throws Exception {
        // Nothing answers on this port, so connect fails in onCreate, and the screen shows its
        // toast and finishes.
        Server server = open(TestSupport.save("Gone", TestSupport.closedPort())).get();

        assertEquals("The server does not answer.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.isFinishing());
    }
}
