package adam.samp.admintools.interfaces;

/**
 * Single callback that carries a vertical scroll distance as deltaY.
 */
public interface OnOverScrollListener
{
    void onOverScrolled(int deltaY);
}
