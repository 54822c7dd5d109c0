package adam.samp.admintools;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/* Settings screen: two checkboxes, read anywhere through the static methods. */
public class Preferences extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	} // onCreate()

	/* @return boolean - true when password fields show their text */
	public static boolean isShowPassword(Context context)
	{
		return isSet(context, R.string.pref_show_password);
	} // isShowPassword()

	/* @return boolean - true when the console keeps its lines when the server screen is recreated */
	public static boolean isSaveConsoleState(Context context)
	{
		return isSet(context, R.string.pref_save_console_state);
	} // isSaveConsoleState()

	private static boolean isSet(Context context, int key)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(key), false);
	} // isSet()
} // Preferences
