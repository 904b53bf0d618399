/*
 * Tabbed screen whose tabs and swipe pages live in a TabPagerFragment found in the inflated
 * layout. onCreate inflates the layout through setupContentView, looks up the fragment by
 * R.id.viewer, and registers this activity for tab and page changes. It restores the selected tab
 * from the tag saved in onSaveInstanceState. addTab forwards to the fragment, so it only works
 * after onCreate has found it.
 */
package cn.dravadex.app.base.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import cn.dravadex.app.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class FragmentTabsPagerActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener,
        TabHost.OnTabChangeListener {
    public TabPagerFragment tabPagerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookup below: an override has to inflate a layout that still
        // contains a TabPagerFragment with id viewer, or the cast fails or the field stays null.
        setupContentView();

        final FragmentManager fm = getSupportFragmentManager();
        tabPagerFragment = (TabPagerFragment) fm
                .findFragmentById(R.id.viewer);
        tabPagerFragment.setOnTabChangedListener(this);
        tabPagerFragment.setOnPageChangeListener(this);

        // Only a recreated activity restores a tab; the tag stored under the key tab comes from
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            String currentTabTag = savedInstanceState.getString("tab");
            tabPagerFragment.getTabHost().setCurrentTabByTag(
                    currentTabTag);
        }
    }

    public void addTab(String title, int id, Class<?> clss, Bundle args) {
        // Only this class-based overload rejects a null title; the Fragment overload passes it on
        // unchecked.
        if (title == null)
            throw new IllegalArgumentException("title cann't be null!");
        tabPagerFragment.addTab(title, id, clss, args);
    }

    public void addTab(String title, int id, Fragment fragment, Bundle args) {
        tabPagerFragment.addTab(title, id, fragment, args);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", tabPagerFragment.getTabHost()
                .getCurrentTabTag());
    }

    public void onPageScrolled(int i, float v, int j) {
    }

    public void onPageSelected(int i) {
        // Page selection is only reported to the NBS trace engine, enter then exit.
        NBSEventTraceEngine.onPageSelectedEnter(i, this);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onTabChanged(String tag) {
    }

    protected void setupContentView() {
        super.setContentView(R.layout.tab_pager_fragment);
    }
}
