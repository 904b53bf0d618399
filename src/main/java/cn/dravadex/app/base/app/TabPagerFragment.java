/*
 * Builds its whole view in code: a TabHost around a vertical layout holding the tab strip, a
 * zero-size content frame and a ViewPager that fills the rest. Each addTab appends one fragment to
 * the shared list and one tab to the host, so tab i and page i always show the same screen. addTab
 * works only after onCreateView, since both widgets are created there.
 */
package cn.dravadex.app.base.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over a ViewPager of fragments, kept in step both ways: picking a tab turns the page and
 * swiping selects the tab. The host's listeners hear both.
 */
public class TabPagerFragment extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    private TabHost tabHost;
    private ViewPager viewPager;
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private TabHost.OnTabChangeListener onTabChangeListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        tabHost = new TabHost(context, null);
        // TabHost.setup looks up its strip and content frame by these framework ids, so the ids
        // must stay as set.
        tabHost.setId(android.R.id.tabhost);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabs = new TabWidget(context);
        tabs.setId(android.R.id.tabs);
        layout.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout tabContent = new FrameLayout(context);
        tabContent.setId(android.R.id.tabcontent);
        // The content frame is sized zero: TabHost requires it, but the pages show in the pager
        // instead.
        layout.addView(tabContent, new LinearLayout.LayoutParams(0, 0));
        viewPager = new ViewPager(context);
        // FragmentPagerAdapter tags its fragments with the pager's id, so the pager needs one.
        viewPager.setId(View.generateViewId());
        layout.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabHost.addView(layout);
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        // The adapter reads the shared fragments list on every call, which is why addTab notifies
        // it after appending.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(this);
        return tabHost;
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void addTab(String title, int id, Class<?> clss, Bundle args) {
        // instantiate already sets the arguments, so null is passed on to avoid setting them a
        // second time.
        addTab(title, id, Fragment.instantiate(getActivity(), clss.getName(), args), null);
    }

    /**
     * @param id layout of the tab's indicator, holding a TextView android:id/title; 0 for the
     *           plain one
     */
    public void addTab(String title, int id, Fragment fragment, Bundle args) {
        if (args != null)
            fragment.setArguments(args);
        fragments.add(fragment);
        // The adapter is notified before the tab is added: adding the first tab selects it, and
        // onTabChanged then moves the pager to a page that must already exist.
        viewPager.getAdapter().notifyDataSetChanged();
        // The title is also the tab's tag, so it is the tabId that onTabChanged hands to the
        // host's listener.
        TabHost.TabSpec spec = tabHost.newTabSpec(title);
        if (id != 0) {
            // The layout must hold a TextView with id android:id/title, or the next line throws a
            // NullPointerException.
            View indicator = LayoutInflater.from(getActivity()).inflate(id, tabHost.getTabWidget(), false);
            ((TextView) indicator.findViewById(android.R.id.title)).setText(title);
            spec.setIndicator(indicator);
        } else {
            spec.setIndicator(title);
        }
        spec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // Each tab's own content is an empty view; what the user sees comes from the
                // pager.
                return new View(tabHost.getContext());
            }
        });
        tabHost.addTab(spec);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab and page indices match, so the current tab's index is the page to show.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
        if (onTabChangeListener != null)
            onTabChangeListener.onTabChanged(tabId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null)
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab re-enters onTabChanged, which asks the pager for the page it already
        // shows.
        tabHost.setCurrentTab(position);
        if (onPageChangeListener != null)
            onPageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null)
            onPageChangeListener.onPageScrollStateChanged(state);
    }
}
