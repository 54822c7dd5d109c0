/*
 * Shows a form filled from one ServerInfo and saves the edited values back into it and into the
 * database. newInstance shows the dialog at once, and the caller sets the server and listener
 * afterwards; this works because onCreateDialog runs later, when the fragment transaction
 * executes, so both setters must be called before then. On save, saveServer checks the fields in a
 * fixed order, changes the same ServerInfo object, stores it through SQL, notifies the listener
 * and dismisses.
 */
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

/* Dialog that displays form for editing a server. */
public class EditServerDialog extends DialogFragment implements DialogInterface.OnClickListener
{
	public static final String DIALOG_TAG = "DIALOG_SAVE_SERVER";
	/**
	 * Bundle key under which mSI is saved, so a recreated dialog can restore the server being
	 * edited.
	 */
	private static final String KEY_SERVER = "server";
	
	private ActionBarActivity mActivity;
	private OnServerListChangedListener mListener;
	private ServerInfo mSI;
	
	EditText etName, etHost, etPort, etPass;
	
	/* @param ActionBarActivity activity - calling activity
		@return EditServerDialog - new instance of dialog */
	public static EditServerDialog newInstance(ActionBarActivity activity)
	{
		EditServerDialog dialog = new EditServerDialog();		
		dialog.setActivity(activity);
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
	
	public EditServerDialog setListener(OnServerListChangedListener listener)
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
			// The listener is not kept in the bundle, so a restored dialog reports to the object
			// from Utils.getMain() instead of the listener that was set originally.
			mListener = Utils.getMain();
		}
		// Taken from the fragment's current host, not from setActivity, because after recreation
		// mActivity is null.
		mActivity = (ActionBarActivity)getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View root = mActivity.getLayoutInflater().inflate(R.layout.dialog_new_server, null);
		builder.setTitle(R.string.lbl_edit_server);
		builder.setView(root);
		builder.setPositiveButton(R.string.lbl_save, this);
		builder.setNegativeButton(R.string.lbl_cancel, this);
		builder.setCancelable(true);
		
		etName = (EditText)root.findViewById(R.id.etName);
		etHost = (EditText)root.findViewById(R.id.etHost);
		etPort = (EditText)root.findViewById(R.id.etPort);
		etPass = (EditText)root.findViewById(R.id.etPass);
		
		// Unless the preference says to show passwords, the field masks what is typed.
		if(!Preferences.isShowPassword(getActivity()))
			etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		etName.setText(mSI.getName());
		etHost.setText(mSI.getHost());
		// The int port is shown as decimal text, so 7777 appears as "7777".
		etPort.setText(Integer.toString(mSI.getPort()));
		etPass.setText(mSI.getPass());
		
		return builder.create();
	} // onCreateDialog()

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_SERVER, mSI);
	} // onSaveInstanceState()

	/* Instance of this class handles click events of dialog. (non-Javadoc)
		@see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int) */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{		
		// Any other button, which in this dialog is Save, passes the raw field texts to
		// saveServer.
		if(which == DialogInterface.BUTTON_NEGATIVE)
			dialog.dismiss();
		else
			saveServer(dialog,
					etName.getText().toString(),
					etHost.getText().toString(),
					etPort.getText().toString(),
					etPass.getText().toString());
	} // onClick()
	
	/* @param DialogInterface dialog - dialog being dismissed */
	public void saveServer(DialogInterface dialog, String name, String host, String port, String pass)
	{
		int _port;
		
		// Checks run in the order name, host, port, password. The first failure shows one toast
		// and returns, so neither mSI nor the database is changed.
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
			// An empty port falls back to UDPSocket.DEFAULT_PORT above. Otherwise text such as
			// "abc" fails parseInt here, and a number that does parse must still pass
			// Utils.isValidPort.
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
		
		// Fields are set only after every check has passed, and they change the caller's
		// ServerInfo in place.
		mSI.setName(name);
		mSI.setHost(host);
		mSI.setPort(_port);
		mSI.setPass(pass);
		
		// The SQL helper is opened just for this one update and closed right after it.
		SQL sql = SQL.newInstance(mActivity);
		sql.updateServer(mSI);
		sql.close();
		
		// The listener is optional; with none set, nothing is told that the list changed.
		if(mListener != null)
			mListener.OnServerListChanged();
		
		Toast(R.string.success_server_save);
		// Closes the dialog on the save path; the cancel path dismisses in onClick.
		dialog.dismiss();
	} // saveServer()
	
	/* @param int res - string resource to Toast */
	private void Toast(int res)
	{
		Toast.makeText(getActivity(), res, Toast.LENGTH_LONG).show();
	} // Toast()
} // EditServerDialog
