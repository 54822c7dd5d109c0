/*
 * Parses the rules reply: an unsigned 16-bit rule count, then for each rule a name and a value.
 * Each string is preceded by a one-byte length, so neither can exceed 255 bytes.
 */
package adam.samp.admintools.query.responses;

import adam.samp.admintools.query.OPCode;
import adam.samp.admintools.query.Rule;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ResponseRules extends Response {

    private static final String TAG = "DEBUG_Response";

    private int mRuleCount;
    private Rule[] mRules;

    public ResponseRules() {
        super(OPCode.RULES);
    }

    public ResponseRules init(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return this;
        }

        ByteBuffer buff = ByteBuffer.wrap(payload);
        buff.order(ByteOrder.LITTLE_ENDIAN);

        int i = 0;
        try {
            mRuleCount = buff.getShort() & 0xFFFF;
            mRules = new Rule[mRuleCount];

            for (; i < mRuleCount; i++) {
                int lName = getByteInt(buff);
                String rName = getStr(buff, lName);

                int lValue = getByteInt(buff);
                String rValue = getStr(buff, lValue);

                mRules[i] = new Rule(rName, rValue);
            }
        } catch (BufferUnderflowException e) {
            // Underflow keeps only fully read rules. i counts the rules completed before the
            // failing read, and the array is cut to match. It stays null if even the count was
            // missing, and getRules hides that behind an empty array.
            mRuleCount = i;
            mRules = mRules != null ? Arrays.copyOf(mRules, i) : null;
        }

        return this;
    }

    public int getRuleCount() {
        return mRuleCount;
    }

    public Rule[] getRules() {
        return mRules != null ? mRules : new Rule[0];
    }
}
