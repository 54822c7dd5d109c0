/*
 * Talks to one server over a connected UDP socket. Each request is a Packet whose 11-byte header
 * the server echoes back. Each reply is checked against that header, stripped of it and passed to
 * Response.init by opcode. connect must run first, because it creates the socket and applies the
 * timeout. Query replies come in one datagram, while RCON output is gathered over several.
 */
package adam.samp.admintools.query;

import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.query.packets.Packet;
import adam.samp.admintools.query.packets.PingPacket;
import adam.samp.admintools.query.packets.RconPacket;
import adam.samp.admintools.query.responses.Response;
import adam.samp.admintools.query.responses.ResponseInfo;
import adam.samp.admintools.query.responses.ResponsePlayer;
import adam.samp.admintools.query.responses.ResponsePlayers;
import adam.samp.admintools.query.responses.ResponsePseudo;
import adam.samp.admintools.query.responses.ResponseRules;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UDPSocket
{
	private static final String TAG = "DEBUG_" + UDPSocket.class.getSimpleName();
	
	public static final int DEFAULT_PORT = 7777;
	
	private DatagramSocket mSocket;
	private ServerInfo mSI;
	/**
	 * Read timeout in milliseconds. It only takes effect when connect creates the socket, so
	 * setTimeout has to come before connect.
	 */
	private int mTimeout = 3000;
	
	public UDPSocket(ServerInfo si)
	{
		mSI = si;
	}

	public UDPSocket setTimeout(int msecs)
	{
		mTimeout = msecs;
		return this;
	}
	
	/**
	 * Connecting a UDP socket only fixes the remote address and sends nothing, so the ping is what
	 * shows that the server answers.
	 */
	public boolean connect()
	{
		InetSocketAddress remAddr = new InetSocketAddress(mSI.resolveAddr(), mSI.getPort());
		boolean connected = true;
		
		try
		{
			mSocket = new DatagramSocket();
			mSocket.setSoTimeout(mTimeout);

			mSocket.connect(remAddr);
			connected = mSocket.isConnected() && ping();
		}
		catch (SocketException e)
		{
			Log.e(TAG, e.getLocalizedMessage());
			connected = false;
		}
		
		return connected;
	}
	
	public void close()
	{
		if (mSocket != null)
		{
			mSocket.close();
			mSocket = null;
		}
	}

	private Response recv(char opcode)
	{
		return recv(new Packet(mSI, opcode));
	}
	
	/**
	 * Returns the reply body after the echoed 11-byte header. Every failure yields Response.init
	 * with null data instead of throwing. The pages share this socket from their own threads, so
	 * one exchange at a time keeps each reply with its request.
	 */
	public synchronized Response recv(Packet p)
	{
		byte[] send = p.getBytes();
		
		// An empty request means the server address could not be encoded, because Packet returns
		// an empty array in that case.
		if (send.length == 0)
			return Response.init(p.getOPCode(), null);
			
		DatagramPacket sendPacket = new DatagramPacket(send, send.length);
		
		try
		{
			mSocket.send(sendPacket);
		}
		catch (IOException e)
		{
			Log.e(TAG, e.getLocalizedMessage());
			return Response.init(p.getOPCode(), null);
		}
		
		if (sendPacket.getLength() != send.length)
			return Response.init(p.getOPCode(), null);
		
		// The buffer holds the largest UDP datagram, so long replies such as a full player list arrive whole.
		byte[] res = new byte[65535];
		DatagramPacket recv_packet = new DatagramPacket(res, res.length);
		
		try
		{
			mSocket.receive(recv_packet);
		}
		catch (IOException e)
		{
			if (e.getLocalizedMessage() != null)
				Log.e(TAG, e.getLocalizedMessage());
			return Response.init(p.getOPCode(), null);
		}
		
		// For a PingPacket this check covers 15 bytes, so the echoed random bytes must match too.
		if (recv_packet.getLength() < 11 || !p.isValidResponse(res))
		{
			Log.e(TAG, "Not valid response!");
			return Response.init(p.getOPCode(), null);
		}
		
		// Example: a 20-byte datagram gives a 9-byte body.
		byte[] resp = new byte[recv_packet.getLength() - 11];
		System.arraycopy(res, 11, resp, 0, recv_packet.getLength() - 11);
		
		return Response.init(p.getOPCode(), resp);
	}
	
	public ResponseInfo getInfo() { return (ResponseInfo) recv(OPCode.INFO); }
	public ResponseRules getRules() { return (ResponseRules) recv(OPCode.RULES); }
	public ResponsePlayers getPlayers() { return (ResponsePlayers) recv(OPCode.PLAYERS); }
	public ResponsePlayer getPlayer() { return (ResponsePlayer) recv(OPCode.PLAYER); }
	public ResponsePseudo getPseudo() { return (ResponsePseudo) recv(OPCode.PSUEDO); }

	/**
	 * A fresh random 4-byte payload on each call stops an earlier reply from counting as the
	 * answer. A failed ping closes the socket, and connect must then run again.
	 */
	public boolean ping()
	{
		PingPacket p = new PingPacket(mSI, OPCode.PSUEDO);
		p.rand();

		boolean success = p.isValidResponse((ResponsePseudo) recv(p));
		if (!success)
			close();

		return success;
	}

	public synchronized String recvRcon(RconPacket p)
	{
		byte[] send = p.getBytes();

		if (send.length == 0)
			return "";

		DatagramPacket sendPacket = new DatagramPacket(send, send.length);

		try
		{
			mSocket.send(sendPacket);
		}
		catch (IOException e)
		{
			Log.e(TAG, e.getLocalizedMessage());
			return "";
		}

		if (sendPacket.getLength() != send.length)
			return "";

		// res stays null until the first chunk, so newlines go only between chunks. If no chunk
		// arrives, the result is an empty string.
		String res = null;

		// Read response chunks until timeout or an empty (0x00 0x00) terminator
		while (true)
		{
			byte[] buffer = new byte[2024];
			DatagramPacket recv_packet = new DatagramPacket(buffer, buffer.length);

			try
			{
				mSocket.receive(recv_packet);
			}
			catch (IOException e)
			{
				if (e.getLocalizedMessage() != null)
					Log.e(TAG, e.getLocalizedMessage());
				break;
			}

			// 13 bytes is the header plus the two characters dropped below. The loop also ends on
			// a read timeout.
			if (recv_packet.getLength() < 13 || !isValidHeader(recv_packet, p.getOPCode()))
			{
				Log.e(TAG, "Not valid response!");
				break;
			}

			byte[] resp = new byte[recv_packet.getLength() - 11];
			System.arraycopy(buffer, 11, resp, 0, recv_packet.getLength() - 11);

			// A body of exactly two zero bytes marks the end of the output.
			if (resp.length == 2 && resp[0] == 0 && resp[1] == 0)
				break;

			String msg = new String(resp);
			// Drops the first two characters before the text, so a 7-byte body leaves 5
			// characters.
			msg = msg.substring(2);

			if (res == null)
			{
				res = msg;
			}
			else
			{
				res += "\n" + msg;
			}
		}

		if (res == null)
			res = "";

		return res;
	}

	/**
	 * A plain Packet with the same opcode compares only the 11-byte header and leaves out the
	 * password and command that RconPacket would add.
	 */
	private boolean isValidHeader(DatagramPacket packet, char opcode)
	{
		if (packet.getLength() < 11)
			return false;

		return new Packet(mSI, opcode).isValidResponse(packet.getData());
	}

	public ServerInfo getServerInfo()
	{
		return mSI;
	}
}
