package com.evdadex.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdadex.share.connection.ClientScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows each found device as a tappable name bubble placed at a random spot over the radar.
 * Callers add to resultList and call showResults to redraw; a tap hands that device to the
 * listener.
 */
public class RandomTextView extends FrameLayout {
    /** What a tap on a device bubble reports. */
    public interface Listener {
        void onRippleViewClicked(ClientScanResult result);
    }

    public final List<ClientScanResult> resultList = new ArrayList<>();
    private final Random random = new Random();
    private Listener listener;
    private int mode = 0;
    private int height = 0;

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RandomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setOnRippleViewClickListener(Listener listener) {
        this.listener = listener;
    }

    /** Makes the area as tall as the given height (the radar's), so bubbles spread over it. */
    public void setHeight(int height) {
        this.height = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && height > 0 && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** Rebuilds one bubble per entry of resultList. */
    public void showResults() {
        removeAllViews();
        int areaWidth = getWidth();
        int areaHeight = height > 0 ? height : getHeight();
        for (final ClientScanResult result : resultList) {
            TextView bubble = new TextView(getContext());
            bubble.setText(result.deviceName != null ? result.deviceName : result.ipAddress);
            bubble.setGravity(Gravity.CENTER);
            bubble.setPadding(16, 8, 16, 8);
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRippleViewClicked(result);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (areaWidth > 0 && areaHeight > 0) {
                params.leftMargin = random.nextInt(Math.max(1, areaWidth * 2 / 3));
                params.topMargin = random.nextInt(Math.max(1, areaHeight * 4 / 5));
            }
            addView(bubble, params);
        }
    }
}
