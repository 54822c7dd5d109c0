/*
 * Scroll view that reports a downward pull made while already at the top. A touch-down records the
 * finger Y and the scroll offset, and the matching touch-up fires SCROLLED_UP on the listener.
 * Every event still goes on to ScrollView, so normal scrolling is unchanged.
 */
package adam.samp.admintools.views;

import adam.samp.admintools.interfaces.OnOverScrollListener;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class OverScrollView extends ScrollView {

    private static final String TAG = "DEBUG_OverScrollView";

    private float lastY;
    private OnOverScrollListener mOverScrollListener = null;
    private float lastScrollY = 0;

    public static final int SCROLLED_UP = 0;
    public static final int SCROLLED_DOWN = 1;

    public OverScrollView(Context context) {
        super(context);
        init();
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            lastScrollY = getScrollY();
        } else {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Screen Y grows downward, so lastY < current Y means the finger moved down.
                // Example: down at 100 and up at 250, with scroll offset 0 both times, fires the
                // callback.
                if (lastY < ev.getY() && lastScrollY == 0 && getScrollY() == 0) {
                    if (mOverScrollListener != null) {
                        mOverScrollListener.onOverScrolled(SCROLLED_UP);
                    }
                }
            }
        }

        return super.onTouchEvent(ev);
    }

    void init() {
        // Allows the overscroll effect even when the content is too short to scroll.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setOnOverScrollListener(OnOverScrollListener ovl) {
        mOverScrollListener = ovl;
    }
}
