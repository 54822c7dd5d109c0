/*
 * Wraps one UDPSocket and hands back server info, rules, players and RCON command output.
 * newInstance only builds the socket, so connect must succeed before any query. connect pings the
 * server and closes the socket again if the ping fails. When the socket field is null, the getters
 * return empty defaults instead of querying.
 */
package adam.samp.admintools.query;

import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.query.packets.RconPacket;
import adam.samp.admintools.query.responses.ResponseInfo;
import adam.samp.admintools.query.responses.ResponsePseudo;

public class Rcon
{
	private static final String TAG = "DEBUG_" + Rcon.class.getSimpleName();
	
	private UDPSocket mSocket;
	
	public static Rcon newInstance(ServerInfo si)
	{
		return new Rcon(new UDPSocket(si));
	}
	
	public Rcon(UDPSocket socket)
	{
		mSocket = socket;
	}
	
	public boolean connect()
	{
        return mSocket.connect();
	}
	
	/**
	 * The password comes from the socket's ServerInfo. An empty string means nothing was sent or
	 * nothing came back.
	 */
	public String command(String cmd)
	{
		if (mSocket == null)
			return "";
		
		RconPacket p = new RconPacket(mSocket.getServerInfo());
		p.setCMD(cmd);
		
		return mSocket.recvRcon(p);
	}

	private boolean isAlive()
	{
		if (mSocket == null)
			return false;

		return mSocket.ping();
	}


	public ResponseInfo getInfo()
	{
		return mSocket != null ? mSocket.getInfo() : new ResponseInfo();
	}
	
	public Rule[] getRules()
	{
		return mSocket != null ? mSocket.getRules().getRules() : new Rule[0];
	}
	
	/**
	 * The players come from the detailed player reply (OPCode.PLAYER).
	 */
	public Player[] getPlayers()
	{
		return mSocket != null ? mSocket.getPlayer().getPlayers() : new Player[0];
	}
	
	public ResponsePseudo getPseudo()
	{
		return mSocket != null ? mSocket.getPseudo() : new ResponsePseudo();
	}

	public ServerInfo getServerInfo()
	{
		return mSocket != null ? mSocket.getServerInfo() : null;
	}

	public UDPSocket getSocket()
	{
		return mSocket;
	}

	public void close()
	{
		mSocket.close();
	}
}
