/*
 * Base type for decoded query replies. The static init picks a subclass by the reply's type
 * character and hands it the raw payload. Subclasses parse that payload with a little-endian
 * ByteBuffer through the readers here. Each reader advances the buffer, so calls must follow the
 * reply's field order exactly.
 */
package adam.samp.admintools.query.responses;

import adam.samp.admintools.query.OPCode;

import java.nio.ByteBuffer;

public class Response {

    private static final String TAG = "DEBUG_Response";

    private char mType;

    public Response(char type) {
        this.mType = type;
    }

    /**
     * Returns null for any type character not matched by one of the five OPCode cases.
     */
    public static Response init(char type, byte[] payload) {
        switch (type) {
            case OPCode.PSUEDO:
                return new ResponsePseudo().init(payload);
            case OPCode.INFO:
                return new ResponseInfo().init(payload);
            case OPCode.PLAYERS:
                return new ResponsePlayers().init(payload);
            case OPCode.PLAYER:
                return new ResponsePlayer().init(payload);
            case OPCode.RULES:
                return new ResponseRules().init(payload);
        }
        return null;
    }

    public byte getByte(ByteBuffer buff) {
        byte[] b = new byte[1];
        buff.get(b);

        return b[0];
    }

    /**
     * Returns the byte unsigned. For example, 0xC8 gives 200, not -56.
     */
    public int getByteInt(ByteBuffer buff) {
        byte[] b = new byte[1];
        buff.get(b);

        return b[0] & 0xFF;
    }

    /**
     * Decodes len bytes with the platform default charset. A negative len, or one larger than
     * remaining(), yields null and leaves the position unmoved.
     */
    public String getStr(ByteBuffer buff, int len) {
        if (len >= 0 && buff.remaining() >= len) {
            byte[] rByte = new byte[len];
            buff.get(rByte);
            return new String(rByte);
        } else {
            return null;
        }
    }
}
