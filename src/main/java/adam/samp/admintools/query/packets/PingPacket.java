/*
 * Pseudo request with four extra bytes after the header, which the reply must repeat for a ping to
 * succeed.
 */
package adam.samp.admintools.query.packets;

import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.query.responses.ResponsePseudo;

import java.util.Random;

public class PingPacket extends Packet
{
	private byte[] mPseudo = new byte[]{1, 2, 3, 4};

	public PingPacket(ServerInfo si, char opcode)
	{
		super(si, opcode);
	}

	/**
	 * Call this before sending, or the fixed payload 1, 2, 3, 4 is sent.
	 */
	public void rand()
	{
		Random rand = new Random();
		rand.nextBytes(mPseudo);
	}

	@Override
	public byte[] getBytes()
	{
		byte[] packet = new byte[15];
		packet = setPacketStart(packet);

		if (packet.length == 0)
			return new byte[0];

		for (int i = 0; i < mPseudo.length; ++i)
		{
			packet[i + 11] = mPseudo[i];
		}

		return packet;
	}

	public boolean isValidResponse(ResponsePseudo res)
	{
		if (res == null)
			return false;

		byte[] nums = res.getNums();

		// Reads four entries from getNums, so the reply must supply at least four.
		for (int i = 0; i < 4; ++i)
		{
			if (nums[i] != mPseudo[i])
				return false;
		}

		return true;
	}
}
