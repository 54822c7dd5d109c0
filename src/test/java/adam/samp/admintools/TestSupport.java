/*
 * Helpers shared by the Robolectric tests. They start a GameServer with a fixed RCON password and
 * data file, and save and load ServerInfo rows through SQL on the Robolectric application. They
 * also run the main looper's queued tasks and poll until a condition holds.
 */
package adam.samp.admintools;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the tests: the stand-in game server, saved servers and the main looper. */
public class TestSupport {
    public static final String RCON_PASSWORD = "secret";

    public static GameServer startGameServer() throws IOException {
        // Tests read the real port back with getPort() rather than assuming a fixed one.
        return new GameServer(0, RCON_PASSWORD, Paths.get("stubs/gameserver/gameserver.txt")).start();
    }

    /** A port on 127.0.0.1 that nothing listens on. */
    public static int closedPort() throws IOException {
        // The socket binds a free local UDP port. try-with-resources closes it before the number
        // is returned, so that port is released.
        try (DatagramSocket socket = new DatagramSocket()) {
            return socket.getLocalPort();
        }
    }

    public static ServerInfo save(String name, int port) {
        ServerInfo si = new ServerInfo(name, "127.0.0.1", port, RCON_PASSWORD);
        SQL sql = SQL.newInstance(RuntimeEnvironment.getApplication());
        // addServer writes the new row id into si, so callers can pass si.getID() to load.
        sql.addServer(si);
        sql.close();
        return si;
    }

    public static ServerInfo load(int id) {
        SQL sql = SQL.newInstance(RuntimeEnvironment.getApplication());
        ServerInfo si = sql.getServer(id);
        sql.close();
        return si;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep give the ten seconds; time spent idling adds to that. The
        // looper is idled before each check, so results posted by background threads are applied
        // first.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling instead of aborting the wait.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }
}
