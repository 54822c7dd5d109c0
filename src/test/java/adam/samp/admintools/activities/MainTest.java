package adam.samp.admintools.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adam.samp.admintools.SQL;
import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.views.ServerRowView;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void showsEachSavedServerAndOpensItOnTap() {
        SQL sql = SQL.newInstance(RuntimeEnvironment.getApplication());
        ServerInfo first = new ServerInfo("First", "127.0.0.1", 7777, "one");
        ServerInfo second = new ServerInfo("Second", "localhost", 7778, "two");
        sql.addServer(first);
        sql.addServer(second);
        sql.close();

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        LinearLayout list = (LinearLayout) main.findViewById(adam.samp.admintools.R.id.serverList);

        assertEquals(2, list.getChildCount());
        assertEquals("First", text(list, 0, 0));
        assertEquals("127.0.0.1:7777", text(list, 0, 1));
        assertEquals("Second", text(list, 1, 0));
        assertEquals("localhost:7778", text(list, 1, 1));

        list.getChildAt(1).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Server.class.getName(), started.getComponent().getClassName());
        assertEquals(second.getID(), started.getIntExtra("extra_id", -1));
    }

    private static String text(LinearLayout list, int row, int line) {
        ServerRowView view = (ServerRowView) list.getChildAt(row);
        LinearLayout details = (LinearLayout) view.getChildAt(1);
        return ((TextView) details.getChildAt(line)).getText().toString();
    }
}
