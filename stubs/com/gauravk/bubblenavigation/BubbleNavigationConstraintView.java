// Stand-in for bubblenavigation's BubbleNavigationConstraintView (com.gauravk.bubblenavigation, served by no registry): a horizontal row whose child views are the items; one is active (selected) at a time.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

public class BubbleNavigationConstraintView extends LinearLayout implements View.OnClickListener {
    private BubbleNavigationChangeListener navigationChangeListener;
    private int currentActiveItemPosition = 0;

    public BubbleNavigationConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
            getChildAt(i).setSelected(i == currentActiveItemPosition);
        }
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        this.navigationChangeListener = listener;
    }

    /** As in the library, this acts like a tap on the item, so the change listener hears of it. */
    public void setCurrentActiveItem(int position) {
        if (position < 0 || position >= getChildCount() || position == currentActiveItemPosition) return;
        getChildAt(position).performClick();
    }

    @Override
    public void onClick(View view) {
        int position = indexOfChild(view);
        if (position < 0 || position == currentActiveItemPosition) return;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        currentActiveItemPosition = position;
        if (navigationChangeListener != null) {
            navigationChangeListener.onNavigationChanged(view, position);
        }
    }
}
