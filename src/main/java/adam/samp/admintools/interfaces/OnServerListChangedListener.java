/*
 * Callback with no arguments, signalling that a server list changed.
 */
package adam.samp.admintools.interfaces;

public interface OnServerListChangedListener
{
    void OnServerListChanged();
}
