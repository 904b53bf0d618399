/*
 * Fragment base that defers loading until a page has been both created and shown, for use inside a
 * ViewPager. lazyLoad only sets a flag on its first call and runs loadData on every later call.
 * onActivityCreated and the first visible hint each call it once, so loadData first runs on
 * whichever of the two comes second. After that, visibility hints and resume/pause are reported as
 * onFragmentVisible and onFragmentInvisible.
 */
package cn.dravadex.app.base.app;

import android.os.Bundle;

import com.dravadex.supplier.base.app.BevaFragment;

public abstract class LazyFragment extends BevaFragment {

    /**
     * Set by the first lazyLoad call; once true, every lazyLoad call runs loadData.
     */
    private boolean dataLoaded;
    /**
     * The first resume follows creation, where lazyLoad already handles visibility, so it is
     * skipped.
     */
    private boolean skipFirstResume = true;
    private boolean firstVisibility = true;
    /**
     * The first false hint is ignored, since a page reported hidden before it was ever shown has
     * nothing to stop.
     */
    private boolean skipFirstPause = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //由于ViewPager预加载机制，该fragment创建时可能不可见，所以不在此写任何数据加载，具体加载交由lazyLoad
        //lazyLoad在此处与首次可见时各调用一次，第二次调用时才执行loadData
        //如果要在数据加载时写逻辑，则直接复写loadData
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipFirstResume) {
            skipFirstResume = false;
        } else {
            // Later resumes, such as returning from another activity, count as becoming visible
            // only for the page whose hint is visible.
            if (getUserVisibleHint()) {
                onFragmentVisible();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike resume there is no first-time skip, so every pause of the visible page reports it
        // invisible.
        if (getUserVisibleHint()) {
            onFragmentInvisible();
        }
    }

    /**
     * 首次可见时调用lazyLoad，之后每次可见/不可见时分别调用onFragmentVisible/onFragmentInvisible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstVisibility) {
                firstVisibility = false;
                // If this hint arrives before onActivityCreated, this call only sets the flag and
                // onActivityCreated's call does the loading.
                lazyLoad();
            } else {
                onFragmentVisible();
            }
        } else {
            if (skipFirstPause) {
                skipFirstPause = false;
            } else {
                onFragmentInvisible();
            }
        }
    }

    /**
     * 子类必须实现的抽象方法，加载数据
     */
    public abstract void loadData();

    /**
     * 窗口变为可见时调用（如：可见时，联系网络，定位等等）
     */
    public void onFragmentVisible() {
    }

    /**
     * 窗口变为不可见时调用（如：不可见时，停止网络，GPS，动画等等）
     */
    public void onFragmentInvisible() {
    }

    /**
     * 首次调用只做标记，之后的调用才执行loadData
     */
    public synchronized void lazyLoad() {
        if (dataLoaded) {
            loadData();
        } else {
            dataLoaded = true;
        }
    }
}
