/*
 * RCON request. After the header come the password and then the command, each preceded by its
 * length in two bytes, low byte first.
 */
package adam.samp.admintools.query.packets;

import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.query.OPCode;

public class RconPacket extends Packet
{
	private String mCmd;
	
	public RconPacket(ServerInfo si)
	{
		super(si, OPCode.RCON);
	}
	
	public RconPacket setCMD(String cmd)
	{
		mCmd = cmd;
		return this;
	}
	
	@Override
	public byte[] getBytes()
	{
		String passwd = getServerInfo().getPass();
		int nPasswdLen = passwd.length();
		int nCmdLen = mCmd.length();
		
		// Example: password "abc" and command "kick 5" give 11 + 3 + 6 + 4 = 24 bytes.
		byte[] packet = new byte[11 + nPasswdLen + mCmd.length() + 4]; //size + passwdLen + passwd + cmdLen + cmd
		packet = setPacketStart(packet);

		if (packet.length == 0)
			return new byte[0];
		
		int nIndex = 11;
		
		packet[nIndex++] = (byte) (nPasswdLen & 0xFF);
		packet[nIndex++] = (byte) ((nPasswdLen >> 8) & 0xFF);

		for (int i = 0; i < nPasswdLen; ++i)
		{
			// Each char is cut down to its low byte, so only single-byte characters arrive as
			// typed.
			packet[nIndex++] = (byte) passwd.charAt(i);
		}
		
		packet[nIndex++] = (byte) (nCmdLen & 0xFF);
		packet[nIndex++] = (byte) ((nCmdLen >> 8) & 0xFF);

		for (int i = 0; i < mCmd.length(); ++i)
		{
			packet[nIndex++] = (byte) mCmd.charAt(i);
		}
		
		return packet;
	}
}
