/*
 * A ListView with a load-more footer and a pull-down gesture tracker. A click on the end footer's
 * button switches the load-more footer to its loading look and asks the ListLoadListener for more
 * data. showLoading also takes the end footer away if it is shown. onScroll records the first
 * visible position so that a pull can start only at the top, and the tracker runs only while
 * pullEnabled is true, moving footerState through 3, 1, 0 and DONE.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;

public class MyListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * footerState also takes the raw values 0, 1 and 3, with 3 as the resting value. LOADING and
	 * DONE stop the pull tracker from changing the state.
	 */
	private static final int DONE = 2;
	private static final int LOADING = 4;
	/**
	 * Finger travel is divided by this before it is compared with footerThreshold, so a 300 px
	 * pull counts as 100.
	 */
	private static final int RATIO = 3;
	TextView endTextView;
	private LayoutInflater inflater;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private LinearLayout loadMoreFooter;
	private int firstVisibleItem;
	private ListLoadListener loadListener;
	private boolean pullEnabled;
	private RelativeLayout endFooter;
	private int footerState;
	private int footerThreshold;
	private TextView footerText;
	private ProgressBar footerProgress;
	private boolean footerAdded = false;
	private int startY;
	private boolean touchStarted;
	private boolean wrapContent = false;
	private boolean loading = false;
	private boolean endFooterShown = false;
	
	
	public MyListView(Context context) {
		super(context);
		initView(context);
	}
	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With wrapContent set, the height becomes AT_MOST a very large value, so the list
		// measures every row. The shift by 2 keeps the size clear of the two mode bits of a
		// MeasureSpec.
		if (wrapContent) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		// 高度参数按原样传递
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	private void initView(Context context)
	{
		this.setCacheColorHint(context.getResources().getColor(R.color.full_transparent));
		this.setFadingEdgeLength(0);
		this.inflater = LayoutInflater.from(context);
		this.loadMoreFooter = (LinearLayout)inflater.inflate(R.layout.a_listview_footer, null);
		this.endFooter = (RelativeLayout)inflater.inflate(R.layout.daren_footer_view_end, null);
		// Only the load-more footer is attached at start; the end footer is inflated and wired
		// here but not added.
		this.addFooterView(this.loadMoreFooter);
		
		this.footerAdded = true;
		
		LinearLayout endFooterButton = (LinearLayout) this.endFooter.findViewById(R.id.btn_layout2);
		endFooterButton.setOnClickListener(this);
		this.endTextView = (TextView)this.endFooter.findViewById(R.id.txt_title2);
		this.footerProgress = (ProgressBar) this.loadMoreFooter.findViewById(R.id.listview_foot_progress);
		this.footerText = (TextView) this.loadMoreFooter.findViewById(R.id.listview_foot_more);
		this.setOnScrollListener(this);
		flipUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		footerState = 3;
		pullEnabled = false;
	}
	
	public final void showLoading()
	{
		loading = true;
		// Swaps footers: the end footer is removed, and the load-more footer is added back only if
		// it is missing, so repeated calls add it once.
		if(endFooterShown){
			this.removeFooterView(endFooter);
			endFooterShown = false;
		}
		if(!this.footerAdded&&this.loadMoreFooter!=null)
		{
			this.addFooterView(this.loadMoreFooter);
		}
		this.footerAdded = true;
		this.footerProgress.setVisibility(View.VISIBLE);
		this.footerText.setText("正在努力加载中...");
	}
	
	public final void addHeader(View maoziView)
	{
		this.addHeaderView(maoziView);
	}
	public final void bindAdapter(BaseAdapter articleAdapter) {
		super.setAdapter(articleAdapter);
	}

	public final void setLoadListener(ListLoadListener loadListener) {
		this.loadListener = loadListener;
	}
	
	public void onClick(View v) {
		// The footer switches to its loading look before the listener is called; without a
		// listener, only the look changes.
		if (footerAdded) {
			showLoading();
		}
		if (this.loadListener != null)
			this.loadListener.onLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pullEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				// On release, a pull past the threshold (state 0) ends as DONE and a short pull
				// (state 1) returns to rest. touchStarted is cleared so the next touch can start a
				// new pull.
				if (footerState != LOADING && footerState != DONE) {
					if (footerState == 1) {
						footerState = 3;
					}
					if (footerState == 0) {
						footerState = DONE;
					}
				}

				this.touchStarted = false;
				break;

			case MotionEvent.ACTION_DOWN: {
				// A pull can start only while the first row is at the top, and touchStarted stops
				// a second down event from moving the start point.
				if ((this.firstVisibleItem == 0) && (this.touchStarted != true)) {
					this.touchStarted = true;
					this.startY = (int) event.getY();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// If the finger went down away from the top and the list then scrolled up to it,
				// the start point is taken from the first move at the top.
				if ((!this.touchStarted) && (this.firstVisibleItem == 0)) {
					this.touchStarted = true;
					this.startY = tempY;
				}
				if ((footerState == LOADING) || (!this.touchStarted)
						|| (footerState == DONE)) {
					break;
				}
				// The state blocks run in order within one event, so a state set by one block is
				// checked again by the next block at once.
				if (footerState == 0) {
					this.setSelection(0);
					// With a footerThreshold of 50 and a start at 100, a finger at 220 gives 120 /
					// 3 = 40, which is below 50, so the state is 1. At 280 the value is 60, and
					// state 1 becomes 0.
					if ((tempY - this.startY) / RATIO < footerThreshold
							&& tempY - this.startY > 0) {
						footerState = 1;
					} else if (tempY - this.startY <= 0) {
						footerState = 3;
					}
				}
				if (footerState == 1) {
					this.setSelection(0);
					if ((tempY - this.startY) / RATIO >= footerThreshold) {
						footerState = 0;
					} else if (tempY - this.startY <= 0) {
						footerState = 3;
					}
				}
				if ((footerState == 3) && (tempY - this.startY > 0)) {
					footerState = 1;
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
