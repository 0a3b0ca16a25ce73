/*
 * Draws three rings and a sweep line, and turns the line through a self-reposting runnable while
 * scanning is on. startScan posts the runnable; each run advances the angle, invalidates the view
 * and posts itself again, until stopScan or detaching from the window clears the flag and the
 * pending post.
 */
package com.evdadex.share.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar shown while looking for the other phone: three rings and a sweep line that turns while
 * scanning.
 */
public class RadarScanView extends View {
    /**
     * 40 ms is 25 frames a second; at 6 degrees a frame, one full turn takes 60 frames, or 2.4
     * seconds.
     */
    private static final long FRAME_DELAY = 40L;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle = 0f;
    private boolean scanning = false;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // A run that is already queued when scanning stops ends here instead of posting again.
            if (!scanning) {
                return;
            }
            // The modulo keeps the angle in the range 0 to 360, e.g. 354 plus 6 wraps to 0.
            angle = (angle + 6f) % 360f;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        ringPaint.setColor(Color.LTGRAY);
        sweepPaint.setStrokeWidth(4f);
        sweepPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    /** Starts turning the sweep; a second call while scanning does nothing. */
    public void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        // Clearing any pending run first keeps at most one repost chain alive.
        removeCallbacks(turn);
        post(turn);
    }

    /** Stops the sweep where it is. */
    public void stopScan() {
        scanning = false;
        removeCallbacks(turn);
    }

    public boolean isScanning() {
        return scanning;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the runnable from reposting for a view that is no longer shown.
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking 2 off keeps the outer ring's stroke inside the view; a view that is unmeasured or
        // tiny gets zero or less and draws nothing.
        float radius = Math.min(cx, cy) - 2f;
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            // The rings sit at thirds of the radius, e.g. radius 90 gives 30, 60 and 90.
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        double rad = Math.toRadians(angle);
        // Angle 0 points right, and because screen y grows downward, larger angles turn the line
        // clockwise.
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), sweepPaint);
    }
}
