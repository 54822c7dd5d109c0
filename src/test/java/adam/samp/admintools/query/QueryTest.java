/*
 * Tests how query replies are parsed and how Rcon talks to the in-process GameServer on loopback.
 * The first test builds little-endian reply bodies by hand and cuts them short. It expects the
 * parser to keep only whole entries and to give defaults for empty or null input. The other two
 * tests start a server on a free port and expect a hundred long-named players to arrive intact,
 * multi-line RCON output to be joined with newlines, and a wrong password to show up as reply
 * text.
 */
package adam.samp.admintools.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.TestSupport;
import adam.samp.admintools.query.responses.Response;
import adam.samp.admintools.query.responses.ResponseInfo;
import adam.samp.admintools.query.responses.ResponsePlayer;
import adam.samp.admintools.query.responses.ResponseRules;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

import org.junit.Test;

public class QueryTest {
    /**
     * 256 bytes is enough for each hand-built reply here; little-endian matches how GameServer
     * writes its answer bodies.
     */
    private static ByteBuffer buffer() {
        return ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Drops the last `less` written bytes to mimic a truncated datagram.
     */
    private static byte[] cut(ByteBuffer buffer, int less) {
        return Arrays.copyOf(buffer.array(), buffer.position() - less);
    }

    @Test
    public void repliesCutShortKeepTheirWholeEntriesAndEmptyOnesKeepTheDefaults() {
        // Each entry is an id byte, a name-length byte, the name, then score and ping ints, 13
        // bytes here, so the body is 2 + 3 × 13 = 41 bytes.
        ByteBuffer players = buffer().putShort((short) 3);
        players.put((byte) 4).put((byte) 3).put("Ann".getBytes()).putInt(10).putInt(20);
        players.put((byte) 9).put((byte) 3).put("Ben".getBytes()).putInt(30).putInt(40);
        players.put((byte) 12).put((byte) 3).put("Cat".getBytes()).putInt(50).putInt(60);
        // Cutting 3 bytes leaves 38, so Cat's entry (bytes 28 to 40) loses part of its ping and
        // must be dropped even though the count says 3.
        Player[] parsed = ((ResponsePlayer) Response.init(OPCode.PLAYER, cut(players, 3))).getPlayers();
        assertEquals(2, parsed.length);
        assertEquals("Ben", parsed[1].getName());
        assertEquals(9, parsed[1].getID());
        assertEquals(40, parsed[1].getPing());

        // Entries are a length byte and name, then a length byte and value; weather takes 11 bytes
        // and time 11, for 24 in all.
        ByteBuffer rules = buffer().putShort((short) 2);
        rules.put((byte) 7).put("weather".getBytes()).put((byte) 2).put("10".getBytes());
        rules.put((byte) 4).put("time".getBytes()).put((byte) 5).put("12:00".getBytes());
        // Cutting 6 leaves 18 bytes: time's name (bytes 13 to 17) survives, but its value does
        // not, so the whole rule is dropped.
        Rule[] rule = ((ResponseRules) Response.init(OPCode.RULES, cut(rules, 6))).getRules();
        assertEquals(1, rule.length);
        assertEquals("weather", rule[0].getName());
        assertEquals("10", rule[0].getValue());

        // Password flag, player count and max players take 5 bytes, then each string has a 4-byte
        // length; the body is 21 bytes.
        ByteBuffer info = buffer().put((byte) 1).putShort((short) 5).putShort((short) 50);
        info.putInt(4).put("Host".getBytes()).putInt(4).put("Mode".getBytes());
        // Cutting 2 leaves only "Mo" of the gamemode, so the half-read string is expected to stay
        // at its "" default while earlier fields keep their values.
        ResponseInfo cutInfo = (ResponseInfo) Response.init(OPCode.INFO, cut(info, 2));
        assertTrue(cutInfo.isPassword());
        assertEquals(50, cutInfo.getPlayersMax());
        assertEquals("Host", cutInfo.getHostname());
        assertEquals("", cutInfo.getGamemode());

        // An empty array, and a null one below, must give defaults rather than throw.
        ResponseInfo empty = (ResponseInfo) Response.init(OPCode.INFO, new byte[0]);
        assertEquals("", empty.getHostname());
        assertEquals(0, empty.getPlayersCount());
        assertEquals(0, ((ResponsePlayer) Response.init(OPCode.PLAYER, null)).getPlayers().length);
        assertEquals(0, ((ResponseRules) Response.init(OPCode.RULES, new byte[0])).getRules().length);
    }

    @Test
    public void aFullServerSendsEveryPlayerInOneLongReply() throws Exception {
        // Score equals the id and ping is 50; names grow to 25 characters, so the player reply is
        // 3,503 bytes including the 11-byte header, all in one datagram.
        List<String> data = new ArrayList<>();
        for (int id = 0; id < 100; id++) {
            data.add("player=" + id + " Player_with_a_long_name" + id + " " + id + " 50");
        }
        Path file = Files.createTempFile("full", ".txt");
        // Port 0 lets the system pick a free port, read back through getPort.
        GameServer gameServer = new GameServer(0, TestSupport.RCON_PASSWORD, Files.write(file, data)).start();
        try {
            Rcon rcon = Rcon.newInstance(new ServerInfo("Full", "127.0.0.1", gameServer.getPort(), TestSupport.RCON_PASSWORD));
            assertTrue(rcon.connect());
            Player[] players = rcon.getPlayers();
            assertEquals(100, players.length);
            assertEquals("Player_with_a_long_name99", players[99].getName());
            assertEquals(99, players[99].getScore());
            rcon.close();
        } finally {
            gameServer.stop();
            Files.delete(file);
        }
    }

    @Test
    public void rconJoinsTheReplyLinesAndShowsARefusedPassword() throws Exception {
        GameServer gameServer = TestSupport.startGameServer();
        try {
            Rcon rcon = Rcon.newInstance(new ServerInfo("Local", "127.0.0.1", gameServer.getPort(), TestSupport.RCON_PASSWORD));
            assertTrue(rcon.connect());
            // The server sends each line as its own packet; the client is expected to join them
            // with "\n" and add no trailing newline.
            assertEquals("ID\tName\tScore\tPing\n0\tAlice\t120\t35\n3\tBob\t45\t60\n7\tCarol\t0\t88",
                    rcon.command("players"));
            rcon.close();

            Rcon wrong = Rcon.newInstance(new ServerInfo("Local", "127.0.0.1", gameServer.getPort(), "wrong"));
            // Connecting succeeds with a wrong password; the refusal only appears as the command's
            // reply text.
            assertTrue(wrong.connect());
            assertEquals("Invalid RCON password.", wrong.command("players"));
            wrong.close();
        } finally {
            gameServer.stop();
        }
    }
}
