/*
 * Parses the basic player list reply: an unsigned 16-bit count, then for each player a name-length
 * byte, the name and a 4-byte score. It builds Player objects from name and score only.
 */
package adam.samp.admintools.query.responses;

import adam.samp.admintools.query.OPCode;
import adam.samp.admintools.query.Player;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ResponsePlayers extends Response {

    private int mPlayersCount;
    private Player[] mPlayers;

    public ResponsePlayers() {
        super(OPCode.PLAYERS);
    }

    public ResponsePlayers init(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return this;
        }

        ByteBuffer buff = ByteBuffer.wrap(payload);
        buff.order(ByteOrder.LITTLE_ENDIAN);

        int i = 0;
        try {
            mPlayersCount = buff.getShort() & 0xFFFF;
            mPlayers = new Player[mPlayersCount];

            for (; i < mPlayersCount; i++) {
                int lName = getByteInt(buff);
                String name = getStr(buff, lName);
                int score = buff.getInt();

                mPlayers[i] = new Player(name, score);
            }
        } catch (BufferUnderflowException e) {
            // A payload cut off mid-record truncates the list. With a count of 3 and data for two
            // players plus part of a third, i is 2 and the array shrinks to two.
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
