package adam.samp.admintools;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * One saved server: its database id, name, host, port and RCON password.
 */
public class ServerInfo implements Serializable
{
	private int				mID;
	private String			mName;
	private String			mHost;
	private int				mPort;
	private String			mPass;

	public ServerInfo(String name, String host, int port, String pass)
	{
		mName = name;
		mHost = host;
		mPort = port;
		mPass = pass;
	}

	public int getID()
	{
		return mID;
	}

	public void setID(int id)
	{
		mID = id;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getHost()
	{
		return mHost;
	}

	public void setHost(String host)
	{
		mHost = host;
	}

	public int getPort()
	{
		return mPort;
	}

	public void setPort(int port)
	{
		mPort = port;
	}

	public String getPass()
	{
		return mPass;
	}

	public void setPass(String pass)
	{
		mPass = pass;
	}

	/**
	 * Looks the host up; null when it can't be resolved.
	 */
	public InetAddress resolveAddr()
	{
		try
		{
			return InetAddress.getByName(mHost);
		}
		catch (UnknownHostException e)
		{
			return null;
		}
	}

	/**
	 * The four bytes of the host's address, or an empty array when it can't be resolved.
	 */
	public byte[] getAddress()
	{
		InetAddress addr = resolveAddr();
		return addr != null ? addr.getAddress() : new byte[0];
	}
}
