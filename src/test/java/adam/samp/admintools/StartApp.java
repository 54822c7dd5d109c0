/*
 * Drives Main end to end under Robolectric and prints the list once the status checks settle. It
 * clicks the new-server menu item and fills the four dialog fields, taking host, port and pass
 * from system properties. It then presses the positive button and polls until no row shows its
 * checking view. Finally it prints the activity title and, for each row, the name line, the
 * host:port line and the status icon's resource entry name.
 */
package adam.samp.admintools;

import static org.robolectric.Shadows.shadowOf;

import adam.samp.admintools.activities.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here: it opens Main, saves one server through the
 * New server dialog (-Dhost, -Dport, -Dpass; the stand-in game server's defaults) and prints the
 * rows that Main shows once their status checks end. Run by the README's start command, not by
 * the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        // The menu click only queues the dialog. Idling the main looper runs that work, so
        // getLatestDialog returns the new dialog.
        shadowOf(main).clickMenuItem(R.id.action_new_server);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText("Stand-in");
        ((EditText) dialog.findViewById(R.id.etHost)).setText(System.getProperty("host", "127.0.0.1"));
        ((EditText) dialog.findViewById(R.id.etPort)).setText(System.getProperty("port", "7777"));
        ((EditText) dialog.findViewById(R.id.etPass)).setText(System.getProperty("pass", "changeme"));
        // The save and the list rebuild it triggers run on the main looper, hence the idle right
        // after.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout list = (LinearLayout) main.findViewById(R.id.serverList);
        // At most 100 rounds of 50 ms, about five seconds. After that the rows are printed whether
        // or not their checks ended.
        for (int i = 0; i < 100 && checking(list); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println(main.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Each row's child 0 is the status cell: the icon, then a view visible while the check
            // runs. Child 1 holds the name and host:port texts.
            ViewGroup image = (ViewGroup) row.getChildAt(0);
            ViewGroup details = (ViewGroup) row.getChildAt(1);
            // getCreatedFromResId gives the id the drawable was loaded from. getResourceEntryName
            // below turns it into a readable name.
            int icon = shadowOf(((ImageView) image.getChildAt(0)).getDrawable()).getCreatedFromResId();
            System.out.println("  " + ((TextView) details.getChildAt(0)).getText()
                    + "  " + ((TextView) details.getChildAt(1)).getText()
                    + "  [" + main.getResources().getResourceEntryName(icon) + "]");
        }
    }

    /**
     * True while any row's checking view is visible. An empty list returns false, so the polling
     * loop stops at once.
     */
    private static boolean checking(LinearLayout list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup image = (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            if (image.getChildAt(1).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
