package adam.samp.admintools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/* The saved servers, in one SQLite table. Values always go in as parameters. */
public class SQL extends SQLiteOpenHelper
{
	private static final String DB_NAME = "servers.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE = "servers";
	private static final String COL_ID = "id";
	private static final String COL_NAME = "name";
	private static final String COL_HOST = "host";
	private static final String COL_PORT = "port";
	private static final String COL_PASS = "pass";
	private static final String[] COLUMNS = { COL_ID, COL_NAME, COL_HOST, COL_PORT, COL_PASS };

	/* @param Context context - calling context
		@return SQL - new helper; close() it when done */
	public static SQL newInstance(Context context)
	{
		return new SQL(context);
	} // newInstance()

	public SQL(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " ("
				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_NAME + " TEXT NOT NULL, "
				+ COL_HOST + " TEXT NOT NULL, "
				+ COL_PORT + " INTEGER NOT NULL, "
				+ COL_PASS + " TEXT NOT NULL)");
	} // onCreate()

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	} // onUpgrade()

	private ContentValues toValues(ServerInfo si)
	{
		ContentValues values = new ContentValues();
		values.put(COL_NAME, si.getName());
		values.put(COL_HOST, si.getHost());
		values.put(COL_PORT, si.getPort());
		values.put(COL_PASS, si.getPass());
		return values;
	} // toValues()

	/* Saves a new server and gives it its id. */
	public void addServer(ServerInfo si)
	{
		si.setID((int) getWritableDatabase().insert(TABLE, null, toValues(si)));
	} // addServer()

	public void updateServer(ServerInfo si)
	{
		getWritableDatabase().update(TABLE, toValues(si), COL_ID + " = ?",
				new String[] { Integer.toString(si.getID()) });
	} // updateServer()

	/* @return boolean - true when a row was deleted */
	public boolean deleteServer(ServerInfo si)
	{
		return getWritableDatabase().delete(TABLE, COL_ID + " = ?",
				new String[] { Integer.toString(si.getID()) }) > 0;
	} // deleteServer()

	/* @return ArrayList<ServerInfo> - every saved server, in the order they were added */
	public ArrayList<ServerInfo> getServers()
	{
		return query(null, null);
	} // getServers()

	/* @return ServerInfo - the server with this id, or null when there is none */
	public ServerInfo getServer(int id)
	{
		ArrayList<ServerInfo> servers = query(COL_ID + " = ?", new String[] { Integer.toString(id) });
		return servers.isEmpty() ? null : servers.get(0);
	} // getServer()

	private ArrayList<ServerInfo> query(String selection, String[] args)
	{
		ArrayList<ServerInfo> servers = new ArrayList<>();
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, COL_ID);
		while (c.moveToNext())
		{
			ServerInfo si = new ServerInfo(c.getString(1), c.getString(2), c.getInt(3), c.getString(4));
			si.setID(c.getInt(0));
			servers.add(si);
		}
		c.close();
		return servers;
	} // query()
} // SQL
