/*
 * Robolectric tests of Main and its dialogs. They cover the rows for saved servers and the intent
 * a tap starts, and status icons for a live and a closed port. They also cover the new-server and
 * edit forms with their check order, the row menu's edit, cancel and delete, dialogs that survive
 * recreation, deleting an already removed row, and the show-password setting. Helpers reach views
 * by child index. In a row, child 0 is the status cell (icon, then a checking view), child 1 holds
 * the name and host:port lines, and child 2 opens the server menu.
 */
package adam.samp.admintools.activities;

import static adam.samp.admintools.TestSupport.idle;
import static adam.samp.admintools.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import adam.samp.admintools.Preferences;
import adam.samp.admintools.R;
import adam.samp.admintools.SQL;
import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.TestSupport;
import adam.samp.admintools.views.ServerRowView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The input type a masked password field has. After show-password is turned on, the tests
     * expect plain TYPE_CLASS_TEXT instead.
     */
    private static final int PASSWORD_MASKED = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private static Main start() {
        // setup() runs the lifecycle through onResume, so rows are already loaded from the
        // database when this returns.
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private static LinearLayout list(Main main) {
        return (LinearLayout) main.findViewById(R.id.serverList);
    }

    private static ServerRowView row(Main main, int row) {
        return (ServerRowView) list(main).getChildAt(row);
    }

    private static String text(Main main, int row, int line) {
        LinearLayout details = (LinearLayout) row(main, row).getChildAt(1);
        return ((TextView) details.getChildAt(line)).getText().toString();
    }

    private static View statusCell(Main main, int row, int child) {
        return ((ViewGroup) row(main, row).getChildAt(0)).getChildAt(child);
    }

    private static AlertDialog openNewServer(Main main) {
        shadowOf(main).clickMenuItem(R.id.action_new_server);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void fillAndSave(Dialog dialog, String name, String host, String port, String pass) {
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        ((EditText) dialog.findViewById(R.id.etHost)).setText(host);
        ((EditText) dialog.findViewById(R.id.etPort)).setText(port);
        ((EditText) dialog.findViewById(R.id.etPass)).setText(pass);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the toast and any list rebuild caused by the save have run before the caller
        // asserts.
        idle();
    }

    private static Dialog click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        idle();
        // Returns the latest dialog, so a button that opens another dialog hands that one back.
        return ShadowDialog.getLatestDialog();
    }

    private static int inputType(Dialog dialog) {
        return ((EditText) dialog.findViewById(R.id.etPass)).getInputType();
    }

    @Test
    public void showsEachSavedServerAndOpensItOnTap() {
        // Both rows are saved before Main starts, so its first load shows them. addServer fills in
        // the ids used in the intent check below.
        SQL sql = SQL.newInstance(RuntimeEnvironment.getApplication());
        ServerInfo first = new ServerInfo("First", "127.0.0.1", 7777, "one");
        ServerInfo second = new ServerInfo("Second", "localhost", 7778, "two");
        sql.addServer(first);
        sql.addServer(second);
        sql.close();

        Main main = start();

        assertEquals(2, list(main).getChildCount());
        assertEquals("First", text(main, 0, 0));
        assertEquals("127.0.0.1:7777", text(main, 0, 1));
        assertEquals("Second", text(main, 1, 0));
        assertEquals("localhost:7778", text(main, 1, 1));

        row(main, 1).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Server.class.getName(), started.getComponent().getClassName());
        // The literal key matches Server.EXTRA_ID. The expected value is the id addServer assigned
        // to the second row.
        assertEquals(second.getID(), started.getIntExtra("extra_id", -1));
    }

    @Test
    public void statusIconShowsWhetherTheServerAnswers() throws Exception {
        GameServer gameServer = TestSupport.startGameServer();
        try {
            TestSupport.save("Up", gameServer.getPort());
            // Nothing listens on this port, so this row's check should end with the busy icon.
            TestSupport.save("Down", TestSupport.closedPort());
            Main main = start();

            // Both checks are done once neither row's checking view is visible.
            waitFor(() -> statusCell(main, 0, 1).getVisibility() != View.VISIBLE
                    && statusCell(main, 1, 1).getVisibility() != View.VISIBLE);

            assertEquals(R.mipmap.presence_online,
                    shadowOf(((ImageView) statusCell(main, 0, 0)).getDrawable()).getCreatedFromResId());
            assertEquals(R.mipmap.presence_busy,
                    shadowOf(((ImageView) statusCell(main, 1, 0)).getDrawable()).getCreatedFromResId());
        } finally {
            gameServer.stop();
        }
    }

    @Test
    public void newServerIsSavedAndListedWithTheDefaultPort() {
        Main main = start();

        // The port is left empty. The row then shows 7777, so an empty port saves as 7777.
        fillAndSave(openNewServer(main), "New", "127.0.0.1", "", "pw");

        assertEquals("Server saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(main).getChildCount());
        assertEquals("New", text(main, 0, 0));
        assertEquals("127.0.0.1:7777", text(main, 0, 1));
    }

    @Test
    public void formChecksNameHostPortThenPasswordAndSaveNothingOnError() {
        Main main = start();
        // Each form gives name, host, port, pass and the expected toast. Only the first failing
        // field is reported: the first form, with name and host both empty, gets only the name
        // message. "x", 0 and 65536 fail the port check, while 65535 passes and leaves only the
        // empty password.
        String[][] forms = {
                { "", "", "x", "", "Enter a name." },
                { "n", "", "x", "", "Enter a host." },
                { "n", "h", "x", "", "Enter a port from 1 to 65535." },
                { "n", "h", "0", "", "Enter a port from 1 to 65535." },
                { "n", "h", "65536", "", "Enter a port from 1 to 65535." },
                { "n", "h", "65535", "", "Enter the RCON password." },
        };

        for (String[] form : forms) {
            fillAndSave(openNewServer(main), form[0], form[1], form[2], form[3]);
            assertEquals(form[4], ShadowToast.getTextOfLatestToast());
        }
        // None of the six forms saved a row.
        assertEquals(0, list(main).getChildCount());

        TestSupport.save("Kept", 7777);
        // A direct database insert does not notify Main, so the test calls the callback itself to
        // rebuild the rows.
        main.OnServerListChanged();
        row(main, 0).performLongClick();
        idle();
        Dialog edit = click(ShadowDialog.getLatestDialog(), R.id.btnEditServer);
        // 70000 is outside 1..65535, so the edit is refused and the row keeps its old name.
        fillAndSave(edit, "Changed", "h", "70000", "pw");
        assertEquals("Enter a port from 1 to 65535.", ShadowToast.getTextOfLatestToast());
        assertEquals("Kept", text(main, 0, 0));
    }

    @Test
    public void serverMenuEditsDeletesAndCancels() {
        ServerInfo si = TestSupport.save("Old", 7777);
        Main main = start();

        // A long click opens a dialog whose edit button opens the form, filled in from the saved
        // server.
        row(main, 0).performLongClick();
        idle();
        Dialog edit = click(ShadowDialog.getLatestDialog(), R.id.btnEditServer);
        assertEquals("Old", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        assertEquals("7777", ((EditText) edit.findViewById(R.id.etPort)).getText().toString());
        fillAndSave(edit, "Edited", "localhost", "7000", "pw");
        assertEquals("Edited", text(main, 0, 0));
        assertEquals("localhost:7000", text(main, 0, 1));
        assertEquals("Edited", TestSupport.load(si.getID()).getName());

        // Child 2 of the row opens the menu dialog with cancel and delete.
        row(main, 0).getChildAt(2).performClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        click(menu, R.id.btnServerCancel);
        assertFalse(menu.isShowing());
        assertEquals(1, list(main).getChildCount());

        row(main, 0).getChildAt(2).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.btnDeleteServer);
        assertEquals("Server deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(main).getChildCount());
        // getServer returns null once the row is gone.
        assertNull(TestSupport.load(si.getID()));
    }

    @Test
    public void dialogsComeBackWhenTheScreenIsRecreated() {
        TestSupport.save("Old", 7777);
        // The menu dialog is open when the activity is recreated. After an idle it is shown again,
        // and its edit button still opens the form.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        row(controller.get(), 0).performLongClick();
        idle();
        controller.recreate();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.btnEditServer);
        // A second recreate while the edit form is open must keep the form with the saved name.
        Main main = controller.recreate().get();
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Old", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        fillAndSave(edit, "Edited", "localhost", "", "pw");
        assertEquals("Edited", text(main, 0, 0));

        // The same holds for the new-server dialog. The server saved from the recreated dialog
        // lands in row 1, after "Old", in id order.
        openNewServer(main);
        main = controller.recreate().get();
        idle();
        fillAndSave(ShadowDialog.getLatestDialog(), "New", "127.0.0.1", "", "pw");
        assertEquals("New", text(main, 1, 0));
    }

    @Test
    public void deleteOfAServerAlreadyGoneReportsTheError() {
        ServerInfo si = TestSupport.save("Gone", 7777);
        Main main = start();
        row(main, 0).getChildAt(2).performClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();

        // The row is removed behind the open menu, so the delete matches zero rows and the failure
        // toast is expected.
        SQL sql = SQL.newInstance(main);
        sql.deleteServer(si);
        sql.close();
        click(menu, R.id.btnDeleteServer);

        assertEquals("The server could not be deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowPasswordUnmasksTheForms() {
        TestSupport.save("Saved", 7777);
        Main main = start();
        // Before the setting changes, the new-server form masks its password.
        assertEquals(PASSWORD_MASKED, inputType(openNewServer(main)));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
        Preferences preferences = Robolectric.buildActivity(Preferences.class, settings).setup().get();
        // Item 0 is the first checkbox, which the following assertions show to be the
        // show-password option. Its default is false.
        shadowOf(preferences.getListView()).performItemClick(0);

        // Forms opened after the change show plain text without Main being recreated, both for a
        // new server and for an edit.
        assertEquals(InputType.TYPE_CLASS_TEXT, inputType(openNewServer(main)));
        row(main, 0).performLongClick();
        idle();
        assertEquals(InputType.TYPE_CLASS_TEXT, inputType(click(ShadowDialog.getLatestDialog(), R.id.btnEditServer)));
    }
}
