/*
 * Stand-in for the game server, not the real one: it only answers the requests that the app's
 * query/ classes send (ping 'p', info 'i', rules 'r', detailed players 'd', RCON 'x'), computing
 * each answer from the state it holds, on 127.0.0.1 only. The starting state comes from
 * gameserver.txt beside this file.
 *
 *   java stubs/gameserver/GameServer.java PORT RCONPASSWORD [DATAFILE]
 */
package gameserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameServer implements Runnable {
    private static final int HEADER_LENGTH = 11;

    private final DatagramSocket mSocket;
    private final String mRconPassword;

    private final Map<String, String> mInfo = new LinkedHashMap<>();
    private final Map<Integer, String[]> mPlayers = new TreeMap<>(); // id -> name, score, ping
    private final Map<String, String> mRules = new LinkedHashMap<>();

    public GameServer(int port, String rconPassword, Path data) throws IOException {
        mRconPassword = rconPassword;

        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) {
                continue;
            }
            String key = line.substring(0, eq);
            String[] value = line.substring(eq + 1).split(" ", key.equals("player") ? 4 : 2);
            if (key.equals("player")) {
                mPlayers.put(Integer.parseInt(value[0]), Arrays.copyOfRange(value, 1, 4));
            } else if (key.equals("rule")) {
                mRules.put(value[0], value.length > 1 ? value[1] : "");
            } else {
                mInfo.put(key, line.substring(eq + 1));
            }
        }

        // This stub listens on the loopback address only, so it can't be reached from another
        // device, unlike the real server, which by default accepts queries on every network
        // interface.
        mSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public int getPort() {
        return mSocket.getLocalPort();
    }

    public GameServer start() {
        Thread thread = new Thread(this, "stand-in game server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        mSocket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[2048];
        while (!mSocket.isClosed()) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            try {
                mSocket.receive(request);
            } catch (IOException e) {
                return;
            }
            if (request.getLength() < HEADER_LENGTH
                    || !new String(buffer, 0, 4, StandardCharsets.ISO_8859_1).equals("SAMP")) {
                continue;
            }

            ByteBuffer in = ByteBuffer.wrap(buffer, 0, request.getLength()).order(ByteOrder.LITTLE_ENDIAN);
            in.position(HEADER_LENGTH);
            byte[] header = Arrays.copyOf(buffer, HEADER_LENGTH);

            for (byte[] body : answer((char) header[10], in)) {
                send(header, body, request.getSocketAddress());
            }
        }
    }

    private void send(byte[] header, byte[] body, SocketAddress to) {
        byte[] reply = Arrays.copyOf(header, HEADER_LENGTH + body.length);
        System.arraycopy(body, 0, reply, HEADER_LENGTH, body.length);
        try {
            mSocket.send(new DatagramPacket(reply, reply.length, to));
        } catch (IOException e) {
            System.err.println("stand-in game server: " + e.getMessage());
        }
    }

    /** The bodies to send back, each after the request's 11-byte header; none for an unknown opcode. */
    synchronized List<byte[]> answer(char opcode, ByteBuffer in) {
        Body out = new Body();
        switch (opcode) {
            case 'p':
                byte[] echo = new byte[Math.min(4, in.remaining())];
                in.get(echo);
                return List.of(echo);
            case 'i':
                out.put(mInfo.getOrDefault("password", "0").equals("1") ? 1 : 0);
                out.putShort(mPlayers.size());
                out.putShort(Integer.parseInt(mInfo.getOrDefault("maxplayers", "0")));
                for (String key : new String[] { "hostname", "gamemode", "mapname" }) {
                    byte[] text = bytes(mInfo.getOrDefault(key, ""));
                    out.putInt(text.length);
                    out.put(text);
                }
                return List.of(out.bytes());
            case 'r':
                out.putShort(mRules.size());
                for (Map.Entry<String, String> rule : mRules.entrySet()) {
                    out.putString(rule.getKey());
                    out.putString(rule.getValue());
                }
                return List.of(out.bytes());
            case 'd':
                out.putShort(mPlayers.size());
                for (Map.Entry<Integer, String[]> player : mPlayers.entrySet()) {
                    out.put(player.getKey());
                    out.putString(player.getValue()[0]);
                    out.putInt(Integer.parseInt(player.getValue()[1]));
                    out.putInt(Integer.parseInt(player.getValue()[2]));
                }
                return List.of(out.bytes());
            case 'x':
                List<byte[]> lines = new ArrayList<>();
                String password = readString(in);
                for (String line : rcon(password, readString(in))) {
                    byte[] text = bytes(line);
                    lines.add(new Body().putShort(text.length).put(text).bytes());
                }
                lines.add(new byte[] { 0, 0 });
                return lines;
            // Any other opcode gets no reply in this stub, including 'c', for which the real
            // server sends back a short client list of names and scores.
            default:
                return List.of();
        }
    }

    private List<String> rcon(String password, String command) {
        if (!mRconPassword.equals(password)) {
            return List.of("Invalid RCON password.");
        }

        String[] words = command.trim().split("\\s+", 2);
        String name = words[0];
        String argument = words.length > 1 ? words[1] : null;

        // In this stub a ban only removes the player from the in-memory list, just as a kick does,
        // so the player is gone only until the stub restarts; the real server also records a ban
        // so that the player can't rejoin.
        if ((name.equals("kick") || name.equals("ban")) && argument != null) {
            String[] player = mPlayers.remove(parseId(argument));
            if (player == null) {
                return List.of("No player with id " + argument + ".");
            }
            return List.of(player[0] + " <#" + argument + "> has been " + (name.equals("kick") ? "kicked." : "banned."));
        }
        if (name.equals("players") && argument == null) {
            List<String> lines = new ArrayList<>();
            lines.add("ID\tName\tScore\tPing");
            for (Map.Entry<Integer, String[]> player : mPlayers.entrySet()) {
                lines.add(player.getKey() + "\t" + String.join("\t", player.getValue()));
            }
            return lines;
        }
        if (mRules.containsKey(name)) {
            if (argument != null) {
                mRules.put(name, argument);
            }
            return List.of(name + " = \"" + mRules.get(name) + "\"");
        }
        return List.of("Unknown command or variable: " + command);
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A 2-byte length, then that many bytes; whatever is left when the request is cut short. */
    private static String readString(ByteBuffer in) {
        int length = in.remaining() >= 2 ? in.getShort() & 0xFFFF : 0;
        byte[] text = new byte[Math.min(length, in.remaining())];
        in.get(text);
        return new String(text, StandardCharsets.ISO_8859_1);
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A little-endian answer body. */
    private static class Body {
        private ByteBuffer mBuffer = ByteBuffer.allocate(65507 - HEADER_LENGTH).order(ByteOrder.LITTLE_ENDIAN);

        Body put(int value) { mBuffer.put((byte) value); return this; }
        Body put(byte[] value) { mBuffer.put(value); return this; }
        Body putShort(int value) { mBuffer.putShort((short) value); return this; }
        Body putInt(int value) { mBuffer.putInt(value); return this; }
        /** A 1-byte length, then the text. */
        Body putString(String value) { byte[] text = GameServer.bytes(value); return put(text.length).put(text); }
        byte[] bytes() { return Arrays.copyOf(mBuffer.array(), mBuffer.position()); }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stubs/gameserver/GameServer.java PORT RCONPASSWORD [DATAFILE]");
            System.exit(2);
        }
        Path data = Paths.get(args.length > 2 ? args[2] : "stubs/gameserver/gameserver.txt");
        GameServer server = new GameServer(Integer.parseInt(args[0]), args[1], data);
        System.out.println("Stand-in game server on 127.0.0.1:" + server.getPort());
        server.run();
    }
}
