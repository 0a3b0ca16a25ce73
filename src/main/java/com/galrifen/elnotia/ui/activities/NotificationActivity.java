/*
 * Shows two tabs, one for paused receiving and one for pending imports. onCreate adds the tabs,
 * builds a SharingPagerAdapter sized from the tab count and links the tabs and the pager both
 * ways. Selecting a tab moves the pager and requests a full-screen ad. A banner view from
 * AdManager goes into the adsbanner layout, and the from_pending_import extra opens the screen on
 * the second tab.
 */
package com.galrifen.elnotia.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galrifen.elnotia.R;

import app.permission.BaseShareActivity;
import app.sharing.adapter.SharingPagerAdapter;

import app.handler.AdManager;

public class NotificationActivity extends BaseShareActivity implements TabLayout.OnTabSelectedListener {
    public LinearLayout adsBannerLayout;
    public SharingPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public ViewPager viewPager;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("WebShareActivity", "Error in onTrimMemory " + level);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification);
        this.adsBannerLayout = (LinearLayout) findViewById(R.id.adsbanner);
        this.toolbar = (Toolbar) findViewById(R.id.toolBar);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout tabLayout2 = this.tabLayout;
        TabLayout.Tab pausedTab = tabLayout2.newTab();
        pausedTab.setText(getResources().getString(R.string.paused_receiving));
        // The select flag is true only for the first tab added, so the paused tab starts selected.
        tabLayout2.addTab(pausedTab, tabLayout2.getTabCount() == 0);
        TabLayout tabLayout3 = this.tabLayout;
        TabLayout.Tab pendingTab = tabLayout3.newTab();
        pendingTab.setText(getResources().getString(R.string.pending_imports));
        tabLayout3.addTab(pendingTab, tabLayout3.getTabCount() == 0);
        // The page count is read after both addTab calls, so the adapter receives 2.
        this.pagerAdapter = new SharingPagerAdapter(getSupportFragmentManager(), this.tabLayout.getTabCount());
        this.viewPager.setAdapter(this.pagerAdapter);
        // With only two pages, this keeps the page not on screen in memory while the user switches
        // tabs.
        this.viewPager.setOffscreenPageLimit(2);
        // Register this activity as a tab selection listener only once
        this.tabLayout.addOnTabSelectedListener(this);
        // Swipes update the tab strip through this listener, while onTabSelected moves the pager,
        // so the tabs and pages stay in step.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        if (getIntent() != null && getIntent().getBooleanExtra("from_pending_import", false)) {
            // Index 1 is the pending imports page; the page change listener added above moves the
            // tab selection with it.
            this.viewPager.setCurrentItem(1);
        }
        setSupportActionBar(this.toolbar);
        LinearLayout linearLayout = this.adsBannerLayout;
        linearLayout.addView(AdManager.getInstance().getBannerView(this));
        AdManager.getInstance().showFullAds(this, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A full-screen ad is requested on every tab selection, including selections caused by
        // swipes through the page listener.
        AdManager.getInstance().showFullAds(this, false);
        this.viewPager.setCurrentItem(tab.getPosition());
    }
}
