package adam.samp.admintools;

import adam.samp.admintools.activities.Main;
import adam.samp.admintools.activities.Server;
import adam.samp.admintools.query.UDPSocket;

import android.os.Looper;

/**
 * Helpers shared by the views, dialogs and fragments.
 */
public class Utils
{
	private static Main sMain;
	private static Server sServer;

	/* @return Main - the server list activity, the listener of server list changes */
	public static Main getMain()
	{
		return sMain;
	} // getMain()

	public static void setMain(Main main)
	{
		sMain = main;
	} // setMain()

	/* @return Server - the open server screen */
	public static Server getServer()
	{
		return sServer;
	} // getServer()

	public static void setServer(Server server)
	{
		sServer = server;
	} // setServer()

	public static boolean isValidPort(int port)
	{
		return port >= 1 && port <= 65535;
	} // isValidPort()

	public static boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	} // isMainThread()

	/* Blocks until the server answers a ping or the socket times out, so call it off the UI thread. */
	public static boolean isServerAlive(ServerInfo si)
	{
		UDPSocket socket = new UDPSocket(si);
		boolean alive = socket.connect();
		socket.close();
		return alive;
	} // isServerAlive()
} // Utils
