/*
 * Shows one of four panels in place: a spinner-and-text loading panel built at construction, or a
 * login, no-network or no-data panel, each created on its first request. switchMainView swaps the
 * single child and records the choice in curView. The public show methods create a panel if
 * needed, switch to it, then attach text or click handling. showNoData reads its message text to
 * pick which panel to show.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;

public class A_LoadingView extends LinearLayout
{
	private View main_loading;
	private View main_login;
	private View main_network;
	private View main_nodata;
	private Context mContext;
	
	private TextView tv_text;
	private A_JDProgressBar jdProgressBar;
	public final int VIEW_LOADING=1;
	public final int VIEW_LOGIN=2;
	public final int VIEW_NETWORK=3;
	public final int VIEW_NODATA=4;

	public int curView=VIEW_LOADING;//默认为Loading效果
	/**
	 * Always makes the view visible, even when the requested panel is already shown; otherwise it
	 * clears the children and adds the chosen panel. An unknown type adds nothing but is still
	 * stored in curView.
	 */
	private void switchMainView(int viewType)
	{
		setVisibility(VISIBLE);
		if(curView == viewType)
			return;
		if(viewType == VIEW_LOADING)
		{
			removeAllViews();
			addView(main_loading);
		}
		else if(viewType == VIEW_LOGIN)
		{
			removeAllViews();
			addView(main_login);
		}
		else if(viewType == VIEW_NETWORK)
		{
			removeAllViews();
			addView(main_network);
		}
		else if(viewType == VIEW_NODATA)
		{
			removeAllViews();
			addView(main_nodata);
		}
		curView = viewType;
	}
	
	public void showLoading()
	{
		showLoading("");
	}
	
	public void showLoading(String text)
	{
		switchMainView(VIEW_LOADING);
		// Clears any listener that showNoData left on the container, so taps on the spinner do
		// nothing.
		setOnClickListener(null);
		jdProgressBar.setVisibility(View.VISIBLE);
		tv_text.setText(text);
	}
	
	public void showNoData(String text,OnClickListener onClickListener)
	{
		// Returns to the loading panel first so tv_text and the progress bar are attached; the
		// branches below may replace it again.
		switchMainView(VIEW_LOADING);
		setVisibility(VISIBLE);
		jdProgressBar.setVisibility(View.GONE);
		text = StringUtils.isEmpty(text)?"":text;
		tv_text.setText(text);
		
		// Message phrases choose the panel: the network-check phrase shows the no-network panel,
		// the no-products phrase shows the no-data panel with the product image, and the no-data
		// phrase shows the plain no-data panel. Any other text stays on the loading panel with the
		// spinner hidden and the listener on the whole view.
		if(text.contains("请检查您的网络是否连接"))
		{
			showNetWork(onClickListener);
		}
		else if (text.contains("暂时没有相关商品"))
		{
			showNoDataImg(onClickListener, true);
		}
		else if(text.contains("暂无数据"))
		{
			showNoDataImg(onClickListener);
		}
		else if(onClickListener != null)
		{
			setOnClickListener(onClickListener);
		}
	}
	
	public A_LoadingView(Context context,AttributeSet attr)
	{
		super(context,attr);
		this.mContext = context;
		setGravity(Gravity.CENTER);
		// tv_text and jdProgressBar are looked up once here and kept, so they still point into
		// main_loading after it is removed and added again.
		main_loading = LayoutInflater.from(mContext).inflate(R.layout.a_widget_loading, null);
		addView(main_loading);
		tv_text = (TextView) findViewById(R.id.tv_text);
		jdProgressBar = (A_JDProgressBar) findViewById(R.id.jdProgressBar);
	}
	
	public void showLogin()
	{
		if(main_login == null)
		{
			main_login = new A_Loading_NoLogin(mContext);
		}
		switchMainView(VIEW_LOGIN);
	}
	
	public void showNoDataImg(OnClickListener onClickListener)
	{
		showNoDataImg(onClickListener,false);
	}
	
	public void showNoDataImg(OnClickListener onClickListener,boolean isNoProduct)
	{
		if(main_nodata == null)
		{
			main_nodata = new A_Loading_NoData(mContext);
		}
		((A_Loading_NoData)main_nodata).setNoProduct(isNoProduct);
		switchMainView(VIEW_NODATA);
		main_nodata.setOnClickListener(onClickListener);
	}
	
	public void showNetWork(OnClickListener onClickListener)
	{
		if(main_network == null)
		{
			main_network = new A_Loading_NoNetwork(mContext);
		}
		switchMainView(VIEW_NETWORK);
		main_network.setOnClickListener(onClickListener);
	}
}
