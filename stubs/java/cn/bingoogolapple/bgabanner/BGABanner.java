/* Stand-in for BGABanner (cn.bingoogolapple.bgabanner): a ViewPager with one ImageView per model, filled by the Adapter;
   clicks go to the OnItemClickListener; with autoplay on, the pages turn every 3 s. Tips are not shown. */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one ImageView page per model in a ViewPager, fills each page through the Adapter, sends
 * page clicks to the OnItemClickListener, and turns pages every 3 s while autoplay is on. Unlike
 * BGABanner, this stub ignores the tips passed to setData and shows no tip text or page indicator.
 */
public class BGABanner extends FrameLayout {

    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }

    public interface OnItemClickListener {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }

    private static final int AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager viewPager;
    private final List<Object> models = new ArrayList<>();
    private Adapter adapter;
    private OnItemClickListener onItemClickListener;
    private boolean autoPlayAble = true;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size());
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
    }

    public void stopAutoPlay() {
        removeCallbacks(turnPage);
    }

    public void setData(List<?> models, List<String> tips) {
        stopAutoPlay();
        this.models.clear();
        this.models.addAll(models);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BGABanner.this.models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final ImageView view = new ImageView(getContext());
                final Object model = BGABanner.this.models.get(position);
                if (adapter != null) adapter.fillBannerItem(BGABanner.this, view, model, position);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) onItemClickListener.onBannerItemClick(BGABanner.this, view, model, position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (autoPlayAble && models.size() > 1) postDelayed(turnPage, AUTO_PLAY_INTERVAL);
    }
}
