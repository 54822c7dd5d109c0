package adam.samp.admintools.dialogs;

import adam.samp.admintools.Preferences;
import adam.samp.admintools.R;
import adam.samp.admintools.SQL;
import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.Utils;
import adam.samp.admintools.interfaces.OnServerListChangedListener;
import adam.samp.admintools.query.UDPSocket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/* Dialog that displays form for creating new server. */
public class NewServerDialog extends DialogFragment implements DialogInterface.OnClickListener
{
	public static final String DIALOG_TAG = "NEW_SERVER_DIALOG";
	
	private ActionBarActivity mActivity;
	private OnServerListChangedListener mListener;
	
	private EditText etPass;
	private View mRoot;
	
	/* @param ActionBarActivity activity - calling activity
		@return NewServerDialog - new instance of dialog */
	public static NewServerDialog newInstance(ActionBarActivity activity)
	{
		// The dialog is shown right away. A listener set on the returned instance still applies,
		// because creation runs when the transaction executes.
		NewServerDialog dialog = new NewServerDialog();		
		dialog.setActivity(activity);
		dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);		
		return dialog;
	} // newInstance()

	public void setActivity(ActionBarActivity activity)
	{
		mActivity = activity;
	} // setActivity()

	public NewServerDialog setListener(OnServerListChangedListener listener)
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
			mListener = Utils.getMain();
		mActivity = (ActionBarActivity)getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// The root view is kept so the other fields can be read at click time. Only the password
		// field is held, because its input type may be changed here.
		mRoot = View.inflate(mActivity, R.layout.dialog_new_server, null);
		
		builder.setTitle(R.string.lbl_new_server);
		builder.setView(mRoot);
		builder.setPositiveButton(R.string.lbl_save, this);
		builder.setNegativeButton(R.string.lbl_cancel, this);
		builder.setCancelable(true);
		
		etPass = (EditText)mRoot.findViewById(R.id.etPass);
		
		// The input type of the password field is changed only when the show-password preference
		// is off.
		if(!Preferences.isShowPassword(getActivity()))
			etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		return builder.create();
	} // onCreateDialog()

	/* Instance of this class handles click events of dialog. (non-Javadoc)
		@see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int) */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{		
		if(which == DialogInterface.BUTTON_NEGATIVE)
			dialog.dismiss();
		else if(mRoot != null)
		{
			EditText etName = (EditText)mRoot.findViewById(R.id.etName);
			EditText etHost = (EditText)mRoot.findViewById(R.id.etHost);
			EditText etPort = (EditText)mRoot.findViewById(R.id.etPort);
			createNewServer(dialog,
					etName.getText().toString(),
					etHost.getText().toString(),
					etPort.getText().toString(),
					etPass.getText().toString());
		}
	} // onClick()
	
	/* @param DialogInterface dialog - dialog being dismissed
		@param String name - server's name
		@param String host - server's host
		@param String port - server's port
		@param String pass - server's rcon password
		@return void */
	public void createNewServer(DialogInterface dialog, String name, String host, String port, String pass)
	{
		int _port;
		
		if(name == null || name.isEmpty())
		{
			Toast(R.string.error_empty_name);
			return;
		}
		else if(host == null || host.isEmpty())
		{
			Toast(R.string.error_empty_host);
			return;
		}
		else if(port == null || port.isEmpty())
			_port = UDPSocket.DEFAULT_PORT;
		else
		{
			try
			{
				_port = Integer.parseInt(port);
			}
			catch(NumberFormatException e)
			{
				Toast(R.string.error_bad_port);
				return;
			}
			if(!Utils.isValidPort(_port))
			{
				Toast(R.string.error_bad_port);
				return;
			}
		} // else port
		
		if(pass == null || pass.isEmpty())
		{
			Toast(R.string.error_empty_pass);
			return;
		}
		
		// A new ServerInfo is built only after all fields pass, so a stored server always has a
		// non-empty name, host and password.
		ServerInfo si = new ServerInfo(name, host, _port, pass);
		
		SQL sql = SQL.newInstance(mActivity);
		sql.addServer(si);
		sql.close();
		
		// The listener is notified after the database is closed, so a refreshed list includes the
		// new row.
		if(mListener != null)
			mListener.OnServerListChanged();
		
		Toast(R.string.success_server_save);
		dialog.dismiss();
	} // createNewServer()
	
	/* @param int res - string resource to Toast
		@return void */
	private void Toast(int res)
	{
		Toast.makeText(getActivity(), res, Toast.LENGTH_LONG).show();
	} // Toast()
} // NewServerDialog
