/*
 * Callback with no arguments, signalling that a player list changed.
 */
package adam.samp.admintools.interfaces;

public interface OnPlayerListChangedListener
{
    void OnPlayerListChanged();
}
