package adam.samp.admintools.interfaces;

/**
 * Single callback that carries the direction of the over-scroll, one of OverScrollView's
 * SCROLLED_* values.
 */
public interface OnOverScrollListener
{
    void onOverScrolled(int direction);
}
