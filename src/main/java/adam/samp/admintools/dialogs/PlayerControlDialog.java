/*
 * Offers kick and ban actions for one player, sending the matching RCON command with that player's
 * ID through the Rcon object of Utils.getServer(). newInstance stores the activity and the player
 * and shows the dialog; the listener is set separately and is called after either command so the
 * player list can refresh. When the dialog is recreated, the player comes back from the bundle and
 * the listener comes back as a fragment reference, so the listener must be a Fragment held by the
 * same fragment manager.
 */
package adam.samp.admintools.dialogs;

import adam.samp.admintools.R;
import adam.samp.admintools.Utils;
import adam.samp.admintools.interfaces.OnPlayerListChangedListener;
import adam.samp.admintools.query.Player;
import adam.samp.admintools.query.Rcon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

public class PlayerControlDialog extends DialogFragment implements View.OnClickListener
{
	private static final String DIALOG_TAG = "DIALOG_PCD";
	/**
	 * Bundle keys for the saved player and for the saved reference to the listener fragment.
	 */
	private static final String KEY_PLAYER = "player", KEY_LISTENER = "listener";
	private FragmentActivity mActivity;
	private Button btnKick, btnBan, btnCancel;
	private Player mPlayer;
	private Rcon mRcon;
	private OnPlayerListChangedListener mOnPlayerListChangedListener;
	public static PlayerControlDialog newInstance(FragmentActivity activity, Player player)
	{
		PlayerControlDialog dialog = new PlayerControlDialog();		
		dialog.setActivity(activity);
		dialog.setPlayer(player);
		dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);	
		return dialog;
	} // newInstance()
	public void setActivity(FragmentActivity activity)
	{
		mActivity = activity;
	} // setActivity()
	public void setPlayer(Player player)
	{
		mPlayer = player;
	} // setPlayer()
	public void setOnPlayerListChangedListener(OnPlayerListChangedListener listener)
	{
		mOnPlayerListChangedListener = listener;
	} // setOnPlayerListChangedListener()
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// A dialog recreated with the screen comes back through the empty constructor.
		if(savedInstanceState != null)
		{
			mPlayer = (Player)savedInstanceState.getSerializable(KEY_PLAYER);
			// getFragment finds the listener by the reference stored in onSaveInstanceState. The
			// cast needs that fragment to implement the listener interface.
			mOnPlayerListChangedListener = (OnPlayerListChangedListener)getFragmentManager().getFragment(savedInstanceState, KEY_LISTENER);
		}
		mActivity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View root = mActivity.getLayoutInflater().inflate(R.layout.dialog_player_control, null);
		
		// mPlayer must already be set, by newInstance or from the bundle, or this line throws.
		builder.setTitle(mPlayer.getName());
		builder.setView(root);
		builder.setCancelable(true);
		
		btnKick = (Button)root.findViewById(R.id.btnKick);
		btnBan = (Button)root.findViewById(R.id.btnBan);
		btnCancel = (Button)root.findViewById(R.id.btnCancel);
		
		btnKick.setOnClickListener(this);
		btnBan.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// The Rcon is looked up each time the dialog is built and is not saved with the dialog's
		// state.
		mRcon = Utils.getServer().getRcon();
		return builder.create();
	} // onCreateDialog()
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_PLAYER, mPlayer);
		// The listener is the players page, a fragment that comes back with the screen.
		if(mOnPlayerListChangedListener != null)
			getFragmentManager().putFragment(outState, KEY_LISTENER, (Fragment)mOnPlayerListChangedListener);
	} // onSaveInstanceState()
	@Override
	public void onClick(View v)
	{
		if(v.equals(btnCancel))
			getDialog().dismiss();
		else if(v.equals(btnKick))
		{
			// The command is the verb, a space and the player's ID, so an ID of 3 gives "kick 3".
			mRcon.command("kick " + mPlayer.getID());
			// The optional listener is called as soon as command returns, and then the dialog
			// closes.
			if(mOnPlayerListChangedListener != null)
				mOnPlayerListChangedListener.OnPlayerListChanged();
			getDialog().dismiss();
		}
		else if(v.equals(btnBan))
		{
			// Same steps as kick, using the ban verb.
			mRcon.command("ban " + mPlayer.getID());
			if(mOnPlayerListChangedListener != null)
				mOnPlayerListChangedListener.OnPlayerListChanged();
			getDialog().dismiss();
		}
	} // onClick()
} // PlayerControlDialog
