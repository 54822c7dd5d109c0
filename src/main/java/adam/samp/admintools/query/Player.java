/*
 * Serializable value holder for one player's name, score, ID and ping, with a multi-line text
 * dump.
 */
package adam.samp.admintools.query;

import java.io.Serializable;

public class Player implements Serializable
{
	private String			mName;
	private int				mScore;
	private int 			mID;
	private int 			mPing;

	/**
	 * With this constructor, ID and ping keep the Java default of 0.
	 */
	public Player(String name, int score)
	{
		mName = name;
		mScore = score;
	}

	public Player(String name, int score, int ID, int ping)
	{
		mName = name;
		mScore = score;
		mID = ID;
		mPing = ping;
	}

	public int getID()
	{
		return mID;
	}

	public String getName()
	{
		return mName;
	}

	public int getScore()
	{
		return mScore;
	}

	public int getPing()
	{
		return mPing;
	}

	/**
	 * Each field goes on its own line between [PLAYER] and [/PLAYER] markers.
	 */
	public String toStr()
	{
		return "[PLAYER]"
				+ "\nName: " + mName
				+ "\nID: " + mID
				+ "\nScore: " + mScore
				+ "\nPing: " + mPing
				+ "\n[/PLAYER]";
	}
}
