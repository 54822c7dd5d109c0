/*
 * Parses the server information reply into fields. The reply holds a password flag byte and two
 * 16-bit counts, then hostname, gamemode and map name, each prefixed by a 4-byte length. Parsing
 * stops at the first underflow and keeps whatever was read, and the getters turn strings that were
 * never read into empty ones.
 */
package adam.samp.admintools.query.responses;

import adam.samp.admintools.query.OPCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ResponseInfo extends Response {

    private static final String TAG = "DEBUG_ResponseInfo";

    private boolean mPassword;
    private int mPlayersCount;
    private int mPlayersMax;
    private String mHostname;
    private String mGamemode;
    private String mMapname;

    public ResponseInfo() {
        super(OPCode.INFO);
    }

    public ResponseInfo init(byte[] payload) {
        // A null or empty payload leaves every field at its default: false, 0 and null strings.
        if (payload == null || payload.length == 0) {
            return this;
        }

        ByteBuffer buff = ByteBuffer.wrap(payload);
        buff.order(ByteOrder.LITTLE_ENDIAN);

        try {
            // Example: leading bytes 01 05 00 32 00 give password true, 5 players and 50 max.
            mPassword = getByte(buff) != 0;
            mPlayersCount = buff.getShort();
            mPlayersMax = buff.getShort();

            int lHostname = buff.getInt();
            mHostname = getStr(buff, lHostname);

            int lGamemode = buff.getInt();
            mGamemode = getStr(buff, lGamemode);

            int lMapname = buff.getInt();
            mMapname = getStr(buff, lMapname);
        } catch (BufferUnderflowException e) {
            return this;
        }

        return this;
    }

    public boolean isPassword() {
        return mPassword;
    }

    public int getPlayersCount() {
        return mPlayersCount;
    }

    public int getPlayersMax() {
        return mPlayersMax;
    }

    public String getHostname() {
        return mHostname != null ? mHostname : "";
    }

    public String getGamemode() {
        return mGamemode != null ? mGamemode : "";
    }

    public String getMapname() {
        return mMapname != null ? mMapname : "";
    }
}
