/*
 * Builds the 11-byte request header: the SAMP magic, four IPv4 address bytes, the port with its
 * low byte first, then the opcode. Subclasses append payloads after the header and reuse the same
 * reply check.
 */
package adam.samp.admintools.query.packets;

import adam.samp.admintools.ServerInfo;

public class Packet
{
	public static final byte[] HEADER = new byte[] { 'S', 'A', 'M', 'P' };
	
	private ServerInfo	mSI;
	private char 		mOPCode;
	
	public Packet(ServerInfo si, char opcode)
	{
		mSI = si;
		mOPCode = opcode;
	}
	
	public byte[] setPacketStart(byte[] packet)
	{
		packet[0] = HEADER[0];
		packet[1] = HEADER[1];
		packet[2] = HEADER[2];
		packet[3] = HEADER[3];
		
		byte[] address = mSI.getAddress();
		// Callers must use the returned array, because an empty address yields a new empty array
		// that signals failure.
		if (address.length == 0)
			return new byte[0];
		
		packet[4] = address[0];
		packet[5] = address[1];
		packet[6] = address[2];
		packet[7] = address[3];
		
		// Example: port 7777 (0x1E61) puts 0x61 in byte 8 and 0x1E in byte 9.
		packet[8] = (byte) (mSI.getPort() & 0xFF);
		packet[9] = (byte) ((mSI.getPort() >> 8) & 0xFF);
		
		packet[10] = (byte) mOPCode;
		
		return packet;
	}
	
	public byte[] getBytes()
	{
		return setPacketStart(new byte[11]);
	}
	
	/**
	 * Compares the start of the reply with this packet's own getBytes, so a subclass that
	 * overrides getBytes is checked over its full length.
	 */
	public boolean isValidResponse(byte[] res)
	{
		byte[] packet = getBytes();
		
		if (packet.length > res.length)
			return false;
		
		for (int i = 0; i < packet.length; ++i)
		{
			if (packet[i] != res[i])
				return false;
		}
		
		return true;
	}
	
	public ServerInfo getServerInfo()
	{
		return mSI;
	}
	
	public char getOPCode()
	{
		return mOPCode; 
	}
}
