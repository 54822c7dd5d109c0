/*
 * Parses the detailed player list reply. It holds an unsigned 16-bit count, then for each player
 * an id byte, a name-length byte, the name, and a 4-byte score and ping. After init, getPlayers
 * and getPlayersCount agree, even when the payload is cut off.
 */
package adam.samp.admintools.query.responses;

import adam.samp.admintools.query.OPCode;
import adam.samp.admintools.query.Player;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ResponsePlayer extends Response {

    private int mPlayersCount;
    private Player[] mPlayers;

    public ResponsePlayer() {
        super(OPCode.PLAYER);
    }

    public ResponsePlayer init(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return this;
        }

        ByteBuffer buff = ByteBuffer.wrap(payload);
        buff.order(ByteOrder.LITTLE_ENDIAN);

        int i = 0;
        try {
            // The mask makes the count unsigned: bytes FF FF give 65535, not -1.
            mPlayersCount = buff.getShort() & 0xFFFF;
            mPlayers = new Player[mPlayersCount];

            for (; i < mPlayersCount; i++) {
                int id = getByteInt(buff);
                int lName = getByteInt(buff);
                String name = getStr(buff, lName);
                int score = buff.getInt();
                int ping = buff.getInt();

                mPlayers[i] = new Player(name, score, id, ping);
            }
        } catch (BufferUnderflowException e) {
            // On underflow, only the i fully read players are kept. mPlayers is still null if the
            // count itself could not be read.
            mPlayersCount = i;
            mPlayers = mPlayers != null ? Arrays.copyOf(mPlayers, i) : null;
        }

        return this;
    }

    public int getPlayersCount() {
        return mPlayersCount;
    }

    public Player[] getPlayers() {
        return mPlayers != null ? mPlayers : new Player[0];
    }
}
