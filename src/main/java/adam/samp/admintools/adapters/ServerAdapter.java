/*
 * Supplies the pages of the server screen: the page count and titles come from the server_titles
 * string array, and each position from 0 to 4 maps to a newly built fragment. Any other position
 * that the array still covers gets a blank Fragment.
 */
package adam.samp.admintools.adapters;

import adam.samp.admintools.R;
import adam.samp.admintools.fragments.ConsoleFragment;
import adam.samp.admintools.fragments.PlayersFragment;
import adam.samp.admintools.fragments.ProfileFragment;
import adam.samp.admintools.fragments.RconCommandsFragment;
import adam.samp.admintools.fragments.ServerInfoFragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ServerAdapter extends FragmentStatePagerAdapter {
	private Context mContext;
	/**
	 * Page positions. They must follow the order of entries in server_titles, because getPageTitle
	 * indexes that array with the same position that getItem switches on.
	 */
	public static final int FRAGMENT_INFO = 0;
	public static final int FRAGMENT_PLAYERS = 1;
	public static final int FRAGMENT_CONSOLE = 2;
	public static final int FRAGMENT_RCON_COMMANDS = 3;
	public static final int FRAGMENT_PROFILE = 4;
	public static ServerAdapter newInstance(FragmentActivity activity) {
		return new ServerAdapter(activity, activity.getSupportFragmentManager());
	}
	public ServerAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
	}
	/**
	 * Reads the array from resources on every call, so getCount and getPageTitle each load it
	 * again.
	 */
	public String[] getTitles() {
		return mContext.getResources().getStringArray(R.array.server_titles);
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		switch (position) {
			case FRAGMENT_INFO: fragment = ServerInfoFragment.newInstance();
			break;
			case FRAGMENT_PLAYERS: fragment = PlayersFragment.newInstance();
			break;
			case FRAGMENT_CONSOLE: fragment = ConsoleFragment.newInstance();
			break;
			case FRAGMENT_RCON_COMMANDS: fragment = RconCommandsFragment.newInstance();
			break;
			case FRAGMENT_PROFILE: fragment = ProfileFragment.newInstance();
			break;
			// A position with no matching constant, such as 5 if the array held six titles, shows
			// an empty page instead of failing.
			default: fragment = new Fragment();
			break;
		}
		return fragment;
	}
	@Override
	public int getCount() {
		return getTitles().length;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return getTitles()[position];
	}
}
