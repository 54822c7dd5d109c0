/*
 * Runs one RCON command off the UI thread for ConsoleFragment: echoes the command, writes the
 * server's reply, then hides the spinner and restores the send button.
 */
package adam.samp.admintools.fragments;

import adam.samp.admintools.query.Rcon;

class SendCommand implements Runnable {
    private ConsoleFragment mFragment;
    private Rcon mRcon;
    private String mCMD;

    public SendCommand(ConsoleFragment fragment, Rcon rcon, String cmd) {
        mFragment = fragment;
        mRcon = rcon;
        mCMD = cmd;
    }
    @Override
    public void run() {
        mFragment.writeToConsole("Sent: '" + mCMD + "'...");
        mFragment.writeToConsole(mRcon.command(mCMD));
        mFragment.progressBar(false);
    }
}
