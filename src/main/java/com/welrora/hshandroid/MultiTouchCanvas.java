/*
 * Tracks the fingers on a view, draws a circle under each finger and a line between the first two,
 * and tells a listener how far apart those two are. onTouchEvent rebuilds the pointer list from
 * every event and asks for a redraw. onDraw then paints from that shared list, so the drawing
 * always reflects the latest event.
 */
package com.welrora.hshandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that follows the fingers on it and reports the distance in pixels between the first two.
 */
public class MultiTouchCanvas extends View {

    public interface MultiTouchStatusListener {
        void onStatus(List<Point> pointerLocations, int distance);
    }

    private MultiTouchStatusListener statusListener;
    private List<Point> pointerLocations = new ArrayList<>();
    private Paint paint = new Paint();

    public MultiTouchCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(6);
    }

    public void setStatusListener(MultiTouchStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Builds a new list each time, so pointers that are no longer in the event are not kept.
        pointerLocations = new ArrayList<>();
        for (int i = 0; i < event.getPointerCount(); i++) {
            pointerLocations.add(new Point((int) event.getX(i), (int) event.getY(i)));
        }

        if (pointerLocations.size() >= 2 && statusListener != null) {
            Point first = pointerLocations.get(0);
            Point second = pointerLocations.get(1);
            // The distance is the straight-line length rounded down: a first finger at (0,0) and a
            // second at (30,40) give hypot(30,40) = 50.
            statusListener.onStatus(pointerLocations, (int) Math.hypot(second.x - first.x, second.y - first.y));
        }
        invalidate();
        // Consuming every event keeps the view receiving the rest of the gesture, including
        // fingers added later.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Point point : pointerLocations) {
            canvas.drawCircle(point.x, point.y, 40, paint);
        }
        if (pointerLocations.size() >= 2) {
            Point first = pointerLocations.get(0);
            Point second = pointerLocations.get(1);
            canvas.drawLine(first.x, first.y, second.x, second.y, paint);
        }
    }
}
