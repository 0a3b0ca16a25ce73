// Stand-in for bubblenavigation's BubbleNavigationChangeListener (com.gauravk.bubblenavigation, served by no registry).
package com.gauravk.bubblenavigation.listener;

import android.view.View;

public interface BubbleNavigationChangeListener {
    void onNavigationChanged(View view, int position);
}
