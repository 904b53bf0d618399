/*
 * An auto-sliding ad banner: a ViewPager of ad images with a row of page dots, fed first from a
 * cached ad list and then from the network. loadAds shows the cached list at once if its first and
 * last images are already loaded, then always requests fresh ads. showAds installs the adapter,
 * dots and listeners, saves network results to preferences, and starts a Timer while there is more
 * than one ad. Attaching to and detaching from the window restart and cancel that timer, and only
 * the two-argument constructor builds the pager, dot row and image loader that these methods use.
 */
package cn.dravadex.app.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.ImageLoader3;
import cn.dravadex.app.common.NetworkUtils;
import cn.dravadex.app.common.PreferenceUtils;
import cn.dravadex.app.entity.AdInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi") public class  MyViewPager extends LinearLayout implements Runnable{
	private int interval;
	private ImageView.ScaleType scaleType;
	Context contextRef;
	ViewPager viewPager;
	LinearLayout dotsLayout;
	private Context context;
	List adList;
	boolean initialized;
	ImageLoader3 loader;
	int pageCount;
	int currentPage = 0;
	public  boolean autoPlay = true;
	public  Timer timer = null;
	public  TimerTask timerTask = null;
	public  boolean scrolling = false;
	private boolean showDots = true;
	boolean dataReady = false;
	public boolean dragging = false;
	private String cacheKey = "";
	/**
	 * Both values are milliseconds for Timer.schedule: the first slide comes after 1.3 s and then
	 * every 1.3 s.
	 */
	private static int initialDelay = 1300;
	private static int period = 1300;
	{
		handler = new PagerHandler(this);
	}
	
	public MyViewPager(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);	
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyViewPager, 0,0);
		try{	
			selectedDot = a.getDrawable(3);
			unselectedDot = a.getDrawable(4);
			// interval is the pause run() uses between pages, and it is 0 when the attribute is
			// absent; the scale type is always centre-crop.
			interval = a.getInteger(8, 0);
			scaleType = ImageView.ScaleType.CENTER_CROP;
			showDots = a.getBoolean(9, true);
		} finally {
			a.recycle();
		}
		
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.ad_show_layout, null);
		viewPager = (ViewPager)layout.findViewById(R.id.viewpager);
		dotsLayout = (LinearLayout)layout.findViewById(R.id.llDotsView);
		addView(layout);
		loader = new ImageLoader3(context, BitmapFactory.decodeResource(getResources(), R.drawable.default_ad_image));
	}
	
	public MyViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	Drawable selectedDot;
	Drawable unselectedDot;
	
	/**
	 * Tags each dot with its index, selects dot 0, hides dots whose index is at or past the
	 * argument, and shows the rest unselected. With 3 pages and 5 dots, dot 0 is selected, dots 1
	 * and 2 are unselected, and dots 3 and 4 are gone.
	 */
	private void updateDots(int currentPage) {		// 刷新底部的小点
		
		// 用下标标记每个小点
		for (int i = 0; i < dotsLayout.getChildCount(); i ++) {
			dotsLayout.getChildAt(i).setTag(i);
		}
		
		// 第一个小点选中，超出页数的隐藏，其余为没选中的小点
		for (int i = 0; i < dotsLayout.getChildCount(); i ++) {
			if ((Integer)dotsLayout.getChildAt(i).getTag() == 0) {
				dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					((ImageView)dotsLayout.getChildAt(i)).setBackgroundDrawable(selectedDot);
				} else {
					((ImageView)dotsLayout.getChildAt(i)).setBackground(selectedDot);
				}
			} else if ((Integer)dotsLayout.getChildAt(i).getTag() >= currentPage) {
				dotsLayout.getChildAt(i).setVisibility(View.GONE);
			} else {
				dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					((ImageView)dotsLayout.getChildAt(i)).setBackgroundDrawable(unselectedDot);
				} else {
					((ImageView)dotsLayout.getChildAt(i)).setBackground(unselectedDot);
				}
			}
		}
	}
	
	/**
	 * Relies on the tags that updateDots sets, so it must run after showAds, and every child of
	 * the dot row must be an ImageView.
	 */
	static void selectDot(MyViewPager pager, int position) {		// 选中当前页对应的小点
		for (int i = 0; i < pager.dotsLayout.getChildCount(); i ++) {
			if ((Integer)pager.dotsLayout.getChildAt(i).getTag() == position) {
				pager.dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					((ImageView)pager.dotsLayout.getChildAt(i)).setBackgroundDrawable(pager.selectedDot);
				} else {
					((ImageView)pager.dotsLayout.getChildAt(i)).setBackground(pager.selectedDot);
				}
			} else if ((Integer)pager.dotsLayout.getChildAt(i).getTag() >= pager.pageCount) {
				pager.dotsLayout.getChildAt(i).setVisibility(View.GONE);
			} else {
				pager.dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					((ImageView)pager.dotsLayout.getChildAt(i)).setBackgroundDrawable(pager.unselectedDot);
				} else {
					((ImageView)pager.dotsLayout.getChildAt(i)).setBackground(pager.unselectedDot);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param relativePath	广告位对应缓存的广告key
	 * @param context		广告所在的activity
	 * 先通过relativePath读取缓存，若缓存中第一张和最后一张广告的图片都已加载，则立即显示；
	 * 之后不管有无缓存都通过网络请求广告
	 */
	public final void loadAds(String relativePath, Context context)
	{
		final ApiClient apiClient = new ApiClient(context);
		this.cacheKey = relativePath;
		// 第一步，加载缓存
		if(PreferenceUtils.getObject(context, cacheKey)!=null)
		{
			this.setVisibility(View.VISIBLE);
			Object cache = PreferenceUtils.getObject(this.context, cacheKey);
			if(cache!=null)
			{
				adList = (List) cache;
				if(adList!=null){
					// The cached list is shown as resultCode 1, so it is not written back, and
					// only if the loader already holds the first and last ad images; otherwise
					// dataReady stays false.
					if((null!=adList)&&(null!=loader.getBitmap(((AdInfo)adList.get(0)).getImageUrl()))&&(null!=loader.getBitmap(((AdInfo)adList.get(adList.size()-1)).getImageUrl()))){
							this.showAds(adList, 1);
							this.dataReady = true;
					}
					else{
						this.dataReady = false;
					}
				}		
				else
				{
					this.dataReady = false;
				}
			}
			else
			{
				this.dataReady = false;
			}
		}
		else
		{
			 NetworkUtils.checkNetwork(context);
		}
		
		// The request is sent whether or not the cache was shown, and AdRequestCallback receives
		// the result.
		Map<String,Object> params = new HashMap<String, Object>();
		int areaID = 100660;
		params.put("sID", String.valueOf(areaID));
		apiClient.request(ApiUrls.AD_LIST, params, new AdRequestCallback(this, context));
	}
	
	public final void showAds(List items, int resultCode)
	{
		// Result code 2 marks a network list. It is saved with Java serialization, Base64-encoded
		// and committed to the share_date preferences under cacheKey, so its items must be
		// serializable. An IOException only skips the save.
		if(resultCode==2){
			dataReady = false;
			this.adList = items;
			Context context = this.context;
			String relativePath = this.cacheKey;
			List listItems = this.adList;
			try 
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();            	
				ObjectOutputStream  oos = new ObjectOutputStream(baos); 
				oos.writeObject(listItems);
				SharedPreferences.Editor SPEditor = context.getSharedPreferences("share_date", Context.MODE_PRIVATE).edit();
				SPEditor.putString(relativePath, new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT)));
				SPEditor.commit();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// An empty or one-item list hides the dot row and starts no timer.
		pageCount = items.size();
		
		updateDots(pageCount);
		viewPager.setAdapter(new AdPagerAdapter(this, items, scaleType, context));
		viewPager.setOnPageChangeListener(new PagerPageChangeListener(this));
		viewPager.setOnTouchListener(new PagerTouchListener(this));
		
		if (pageCount > 1) {
			// A new timer is scheduled only when timer or timerTask is missing, so calling showAds
			// again while both exist keeps the running schedule.
			if ((timer == null) || (timerTask == null)) {
				if (timer != null) {
					timer = null;
				}
				
				if (timer == null) {
					timer = new Timer();
				}
				
				if (timerTask != null) {
					timerTask.cancel();
				}
				
				if (timerTask == null) {
					timerTask = new AutoSlideTask(this);
				}
				if (((timer != null) && (timerTask != null))) {
					timer.schedule(timerTask, initialDelay, period);
				}
			}
			
			if (showDots) {
				dotsLayout.setVisibility(View.VISIBLE);
			} else {
				dotsLayout.setVisibility(View.GONE);
			}
		} else {
			dotsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sliding restarts when the view returns to a window after onDetachedFromWindow cleared
		// the timer.
		if ((pageCount > 1) && (timer == null)) {
			timer = new Timer();
			timerTask = new AutoSlideTask(this);
			timer.schedule(timerTask, initialDelay, period);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Both fields are cleared so that the next attach or showAds builds a fresh pair, because
		// a cancelled Timer cannot schedule again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timerTask = null;
		super.onDetachedFromWindow();
	}

	Handler handler;
	
	/**
	 * While autoPlay is true, it posts the current page index to handler, advances the index
	 * modulo the list size and pauses interval ms, so with 3 ads it posts 0, 1, 2, 0 and so on.
	 * The loop never returns, so it must run on its own thread.
	 */
	public void run() {
		while(true)
		{
			if(autoPlay){
				handler.sendEmptyMessage(currentPage);
				currentPage = (currentPage + 1)%adList.size();
				try{
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace(); 
				}
			}
		}
	}
}
