/*
 * View that draws one horizontal line across its full width at half its height, using a Paint
 * colored by setColor. The setters return this so they can be chained.
 */
package adam.samp.admintools.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SeparatorView extends View {

    private Paint paint;

    public SeparatorView(Context context) {
        super(context);
        Init();
    }

    public SeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public SeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init();
    }

    private void Init() {
        paint = new Paint();
    }

    public SeparatorView setColor(int color) {
        paint.setColor(color);
        return this;
    }

    public SeparatorView setSize(int size) {
        // This sets only a minimum height, so a parent may still make the view taller; the line
        // stays centered.
        setMinimumHeight(size);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: a height of 5 puts the line at y 2.
        canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, paint);
        super.onDraw(canvas);
    }
}
