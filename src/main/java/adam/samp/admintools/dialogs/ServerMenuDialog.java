/*
 * Shows a menu for one saved server with edit, delete and cancel buttons. Edit passes the server
 * and listener on to a new EditServerDialog and closes this menu. Delete removes the server
 * through SQL; only if that succeeds does it notify the listener and close, and a failed delete
 * leaves the menu open with an error toast. The server is restored from the bundle after
 * recreation, and the listener is then taken from Utils.getMain().
 */
package adam.samp.admintools.dialogs;

import adam.samp.admintools.R;
import adam.samp.admintools.SQL;
import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.Utils;
import adam.samp.admintools.interfaces.OnServerListChangedListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/* Dialog that displays server menu. */
public class ServerMenuDialog extends DialogFragment implements View.OnClickListener
{
	public static final String DIALOG_TAG = "DIALOG_ServerMenu";
	/**
	 * Bundle key for mSI, so the menu can be rebuilt for the same server.
	 */
	private static final String KEY_SERVER = "server";
	
	private ActionBarActivity mActivity;
	private ServerInfo mSI;
	private Button btnEditServer, btnDeleteServer, btnServerCancel;
	private OnServerListChangedListener mListener;
	
	/* @param ServerInfo si - server info class
		@return ServerMenuDialog - new instance of dialog */
	public static ServerMenuDialog newInstance(ServerInfo si)
	{
		// Short form that uses the object returned by Utils.getMain() as the host activity.
		return newInstance(Utils.getMain(), si);
	} // newInstance()
	public static ServerMenuDialog newInstance(ActionBarActivity activity, ServerInfo si)
	{
		ServerMenuDialog dialog = new ServerMenuDialog();		
		dialog.setActivity(activity);
		dialog.setServerInfo(si);
		dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);		
		return dialog;
	} // newInstance()

	public void setActivity(ActionBarActivity activity)
	{
		mActivity = activity;
	} // setActivity()
	
	public void setServerInfo(ServerInfo si)
	{
		mSI = si;
	} // setServerInfo()
	
	public ServerMenuDialog setListener(OnServerListChangedListener listener)
	{
		mListener = listener;
		return this;
	} // setListener()

	/* Creates instace of dialog. (non-Javadoc)
		@see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle) */
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// A dialog recreated with the screen comes back through the empty constructor.
		if(savedInstanceState != null)
		{
			mSI = (ServerInfo)savedInstanceState.getSerializable(KEY_SERVER);
			// As in the edit dialog, the listener is not saved, so after recreation
			// Utils.getMain() stands in for it.
			mListener = Utils.getMain();
		}
		mActivity = (ActionBarActivity)getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View root = View.inflate(mActivity, R.layout.dialog_servermenu, null);
		
		// mSI must be set by this point, either through newInstance or from the bundle, or getName
		// throws.
		builder.setTitle(mSI.getName());
		builder.setView(root);
		builder.setCancelable(true);
		
		btnEditServer = (Button)root.findViewById(R.id.btnEditServer);
		btnDeleteServer = (Button)root.findViewById(R.id.btnDeleteServer);
		btnServerCancel = (Button)root.findViewById(R.id.btnServerCancel);
		
		btnEditServer.setOnClickListener(this);
		btnDeleteServer.setOnClickListener(this);
		btnServerCancel.setOnClickListener(this);
		
		return builder.create();
	} // onCreateDialog()

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_SERVER, mSI);
	} // onSaveInstanceState()

	/* Instance of this class handles click events of dialog. (non-Javadoc)
		@see android.view.View.OnClickListener#onClick(android.view.View) */
	@Override
	public void onClick(View v)
	{
		if(v.equals(btnEditServer))
		{
			// The listener and server are set after show has been called. They still take effect
			// because the edit dialog builds its form later, when its fragment transaction runs.
			EditServerDialog.newInstance(mActivity)
				.setListener(mListener)
				.setServerInfo(mSI);
			// Closes this menu so only the edit form is left on screen.
			dismiss();
		}
		else if(v.equals(btnDeleteServer))
		{
			SQL sql = SQL.newInstance(getActivity());
			// deleteServer's boolean result picks the branch. The helper is closed in both
			// branches before any toast or callback.
			if(sql.deleteServer(mSI))
			{
				sql.close();
				if(mListener != null)
					mListener.OnServerListChanged();
				Toast(R.string.success_server_delete);
				dismiss();
			}
			else
			{
				sql.close();
				// On failure the menu stays open, so the user can try again or cancel.
				Toast(R.string.error_delete_server);
			}
		}
		else if(v.equals(btnServerCancel))
			dismiss();
	} // onClick()
	
	/* @param int res - string resource to Toast */
	private void Toast(int res)
	{
		// Shows a long toast against the activity that currently hosts this fragment.
		Toast.makeText(getActivity(), res, Toast.LENGTH_LONG).show();
	} // Toast()
} // ServerMenuDialog
