/*
 * Reads the first four payload bytes into a fixed four-byte array. A shorter payload fills only
 * the leading slots and leaves the rest zero, so two bytes give [b0, b1, 0, 0].
 */
package adam.samp.admintools.query.responses;

import adam.samp.admintools.query.OPCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ResponsePseudo extends Response {

    private byte[] mNums;

    public ResponsePseudo() {
        super(OPCode.PSUEDO);
        mNums = new byte[4];
    }

    public ResponsePseudo init(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return this;
        }

        ByteBuffer buff = ByteBuffer.wrap(payload);
        buff.order(ByteOrder.LITTLE_ENDIAN);

        try {
            for (int i = 0; i < mNums.length; i++) {
                mNums[i] = getByte(buff);
            }
        } catch (BufferUnderflowException e) {
            return this;
        }

        return this;
    }

    /**
     * Returns the internal array itself, so changes made by a caller show up here.
     */
    public byte[] getNums() {
        return mNums;
    }
}
