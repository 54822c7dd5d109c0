/*
 * Edits or deletes the saved connection profile of the current server. Init fills the name, host,
 * port and password fields from the server's ServerInfo and masks the password unless the
 * show-password preference is on. One onClick handles three buttons. Save validates the fields in
 * saveServer, writes them to the database and reloads the server. Delete opens a confirm dialog
 * whose Yes button is routed back to onClick, which removes the profile and finishes the server
 * screen.
 */
package adam.samp.admintools.fragments;

import adam.samp.admintools.Preferences;
import adam.samp.admintools.R;
import adam.samp.admintools.SQL;
import adam.samp.admintools.ServerInfo;
import adam.samp.admintools.Utils;
import adam.samp.admintools.query.UDPSocket;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    private EditText etName;
    private EditText etHost;
    private EditText etPort;
    private EditText etPass;

    private Button btnSave;
    private Button btnDelete;
    /**
     * Set only when deleteDialog inflates the dialog, so until then it is null and no click can
     * match it in onClick.
     */
    private Button btnYes;

    private ServerInfo mSI;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        Init(view);

        return view;
    }

    private void Init(View root) {
        mSI = Utils.getServer().getServerInfo();

        btnSave = (Button) root.findViewById(R.id.btnSave);
        btnDelete = (Button) root.findViewById(R.id.btnDelete);

        etName = (EditText) root.findViewById(R.id.etName);
        etHost = (EditText) root.findViewById(R.id.etHost);
        etPort = (EditText) root.findViewById(R.id.etPort);
        etPass = (EditText) root.findViewById(R.id.etPass);

        // The field's own input type is kept when the preference allows showing the password;
        // otherwise it is switched to masked text.
        if (!Preferences.isShowPassword(getActivity())) {
            etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // With no ServerInfo the fields stay as the layout leaves them.
        if(mSI != null) {
            etName.setText(mSI.getName());
            etHost.setText(mSI.getHost());
            etPort.setText(Integer.toString(mSI.getPort()));
            etPass.setText(mSI.getPass());
        }

        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btnSave)) {
            // save party
            saveServer(etName.getText().toString(), etHost.getText().toString(), etPort.getText().toString(), etPass.getText().toString());
        } else if(v.equals(btnDelete)) {
            // delete party
            deleteDialog();
        } else if(v.equals(btnYes)) {
            // The database helper is closed on both outcomes before the toast is shown.
            SQL sql = SQL.newInstance(getActivity());

            if(sql.deleteServer(mSI)) {
                sql.close();

                Toast(R.string.success_server_delete);

                // exit the server view
                Utils.getServer().finish();
            } else {
                sql.close();

                Toast(R.string.error_delete_server);
            }
        }
    }

    /**
     * Checks run in the order name, host, port, pass, and the first failure shows its toast while
     * nothing is stored. mSI is changed and saved only after every check passes.
     */
    public void saveServer(String name, String host, String port, String pass) {
        // check for empty name
        if (name != null && !name.isEmpty()) {
            // check for empty host
            if (host != null && !host.isEmpty()) {
                // default port when none is given
                int intPort = UDPSocket.DEFAULT_PORT;

                // check for empty port
                if (port != null && !port.isEmpty()) {
                    // A non-empty port must parse and then pass Utils.isValidPort. Example: "7777"
                    // parses to 7777 and is checked as is, while "abc" or "99999999999" throw and
                    // become 0, which then goes through the same check.
                    int parsedPort;
                    try {
                        parsedPort = Integer.parseInt(port);
                    } catch (NumberFormatException e) {
                        // a number too big for an int is a bad port as well
                        parsedPort = 0;
                    }

                    // check for a valid port
                    if (!Utils.isValidPort(parsedPort)) {
                        // throw a toast
                        Toast(R.string.error_bad_port);

                        // Returning here stops a bad port from reaching the pass check or the
                        // save.
                        return;
                    }

                    // An empty port field skips this block and keeps UDPSocket.DEFAULT_PORT.
                    intPort = parsedPort;
                }

                // check for empty pass
                if (pass != null && !pass.isEmpty()) {
                    // The ServerInfo obtained in Init is updated in place and then written with
                    // updateServer, after which the server is reloaded.
                    mSI.setName(name);
                    mSI.setHost(host);
                    mSI.setPort(intPort);
                    mSI.setPass(pass);

                    SQL sql = SQL.newInstance(getActivity());
                    sql.updateServer(mSI);
                    sql.close();

                    Toast(R.string.success_server_save);

                    Utils.getServer().reload();
                } else {
                    // throw a toast
                    Toast(R.string.error_empty_pass);
                }
            } else {
                // throw a toast
                Toast(R.string.error_empty_host);
            }
        } else {
            // throw a toast
            Toast(R.string.error_empty_name);
        }
    }

    private void deleteDialog() {
        // The Yes button is handled by this fragment's onClick rather than an inner listener,
        // which is why it is kept in a field; No only dismisses the dialog.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(R.string.lbl_delete);

        View view = View.inflate(getActivity(), R.layout.dialog_delete_confirm, null);
        dialog.setContentView(view);

        Button btnNo = (Button) view.findViewById(R.id.btnNo);
        btnYes = (Button) view.findViewById(R.id.btnYes);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(this);

        dialog.show();
    }

    /**
     * Every message here is a long toast built from a string resource.
     */
    private void Toast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
    }
}
