/*
 * Shows a two-level product category browser: a column of top-level tabs beside a list whose
 * header holds a banner image and whose rows are the selected tab's sub-categories. On creation it
 * sends the category list and the hot-items list through the presenter. When the category list
 * arrives, it collects each top-level entry's advert space id, sends the banner request and builds
 * the tabs. Tab 0 shows the hot items, other tabs show second-level entries sharing the tab's type
 * id, and selectedIndex chooses both the list content and the banner through the parallel spaceIds
 * list. Tapping a sub-category follows its link or opens the product list, first asking for a car
 * model or tire size when the entry needs one.
 */
package cn.dravadex.app.modules.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapManager;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.ChooseTireParamtersDialog;
import cn.dravadex.app.modules.common.activity.A_SearchActivity;
import cn.dravadex.app.modules.common.adapter.HomeAdImageEntity;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.home.adapter.CategoryGridAdapter;
import cn.dravadex.app.modules.home.callback.TripleRequestContract;
import cn.dravadex.app.modules.home.callback.presenter.TripleRequestPresenter;
import cn.dravadex.app.modules.home.model.NavCategoryEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.base.widget.TitleBar;
import com.dravadex.supplier.dataservice.Request;
import com.dravadex.supplier.dataservice.Response;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.A_SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类列表页
 */
public class A_MartIndexActivity extends BaseActivity implements OnClickListener, TripleRequestContract.ResultListener, MApiRequestHandler
{
	// 轮胎规格参数
	private String tireWidth = "", tireAspect = "", tireRim = "";
	// 服务器接口请求
	private MApiRequest indexRequest;
	// 服务器接口请求
	private TripleRequestPresenter presenter;
	// 界面布局
	private LinearLayout martLayout; // 分类view
	/**
	 * Holds one TextView per top-level category with 1-pixel dividers between them, rebuilt by
	 * buildTabs.
	 */
	private LinearLayout mainItemsLayout; // 主分类选项卡
	/**
	 * Set to the first tab by buildTabs and swapped by tabClickListener, which needs it to restore
	 * the old tab's colors.
	 */
	private TextView selectedTab; // 选中的主分类
	/**
	 * Shows the header view followed by the sub-category rows, both through headerAdapter.
	 */
	private ListView subListView; // 子分类
	// 一级分类
	private List<NavCategoryEntity> navCategories;
	// 子分类
	private List<NavCategoryEntity> subCategories;
	// 轮胎参数选择对话框
	private ChooseTireParamtersDialog tireDialog;
	// 分类列表关联的栏目id
	private int navCategoryId;
	// 分类列表关联的栏目名称
	private String categoryName;
	// 所有分类
	private List<NavCategoryEntity> allNavCategories = new ArrayList<NavCategoryEntity>();
	// 所有热门分类，用于第一个tab的显示
	private List<NavCategoryEntity> topAdCategories;
	// 当前选中类型
	private int selectedIndex = 0;// 当前选择的位置
	// 布局填充器
	private LayoutInflater inflater;
	// 头部视图
	private View headerView;
	// 热门商品标题
	private TextView hotProduceText;
	// 广告图
	private ImageView topImage;
	// 分类广告
	private Map<String, List<HomeAdImageEntity>> adsBySpace = new HashMap<String, List<HomeAdImageEntity>>();
	// 所有的SpaceID
	private List<String> spaceIds = new ArrayList<String>();
	// 图片加载器
	private BitmapManager bitmapManager;
	// 适配器--合并
	private MergeAdapter headerAdapter;
	// 适配器
	private CategoryGridAdapter subAdapter;
	// 主页加载视图
	private A_LoadingView loadingView;
	private A_LoadingDialog loadingDialog;
	// 搜索视图
	private A_SearchView searchView;
	private MApiRequest adRequest;
	private MApiRequest imageRequest;


	/**
	 * Each MApiRequestHandler callback forwards to the matching handleRequest method below.
	 */
	@Override
	public void onRequestStart( MApiRequest request )
	{
		handleRequestStart( request );
	}


	@Override
	public void onRequestProgress( MApiRequest request , int done , int total )
	{
		handleRequestProgress( request , done , total );
	}


	@Override
	public void onRequestFinish( MApiRequest request , MApiResponse response )
	{
		handleRequestFinish( request , response );
	}


	@Override
	public void onRequestFailed( MApiRequest request , MApiResponse response )
	{
		handleRequestFailed( request , response );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.a_activity_maintaince );
		// Views are created before the requests go out, because the reply handlers fill
		// subCategories and topAdCategories and build tabs inside views made here.
		initViews(); // 初始化视图
		requestNavCategories();// 分类列表
		requestHotProducts(); // 热门分类
	}


	@Override
	protected TitleBar initCustomTitle()
	{
		return TitleBar.build( this, 3 );
	}

	/**
	 * Reads the tab index from the tag set in buildTabs, restyles the old and new tab, then
	 * refreshes the list and the banner; tapping the tab already selected does nothing.
	 */
	private OnClickListener tabClickListener = new OnClickListener()
	{

		@Override
		public void onClick( View v )
		{
			// Enter and exit calls bracket the handler for NBS click tracing, so exit must run on
			// every path.
			NBSEventTraceEngine.onClickEventEnter( v, this );
			TextView textView = (TextView) v;
			// 点击的不是当前选中的tab
			if( textView != selectedTab )
			{
				// 初始化原选项卡
				selectedTab.setBackgroundColor( getResources().getColor( R.color.content_white ) );
				selectedTab.setTextColor( getResources().getColor( R.color.content_color ) );

				// 指定当前选中选项卡
				textView.setBackgroundColor( getResources().getColor( R.color.content_bg ) );
				textView.setTextColor( getResources().getColor( R.color.content_checked ) );
				selectedTab = textView;

				// 取Tag
				int position = StringUtils.parseInt( textView.getTag().toString() );

				// 更新选择的位置
				selectedIndex = position;

				// Index 0 is the first top-level category's tab, but it shows the hot items from
				// requestHotProducts instead of that category's children.
				if( position == 0 ) // 第一个选项，热门选项
				{
					hotProduceText.setVisibility( View.VISIBLE );
					showTopAdCategories();
				}
				else
				{
					hotProduceText.setVisibility( View.GONE );

					// 取子项内容
					if( position >= 0 && position < navCategories.size() )
					{
						NavCategoryEntity navCategoryEntity = navCategories.get( position );
						subCategories.clear();
						if( navCategoryEntity != null )
						{
							subCategories.clear();

							// For example, if the tapped category's type id is 7, the list becomes
							// every second-level entry with type id 7.
							subCategories.addAll( filterSubCategories( position ) );

							subAdapter.notifyDataSetChanged();
						}
					}
				}
				// 显示广告图
				showTopAd();

			}

			NBSEventTraceEngine.onClickEventExit();
		}
	};


	// 初始化当前activity的各种view
	private void initViews()
	{
		// The presenter gets this activity as its ResultListener, so its replies arrive in the
		// onFirst, onSecond and onThird callbacks below.
		presenter = new TripleRequestPresenter( this );
		loadingDialog = new A_LoadingDialog( this );
		inflater = LayoutInflater.from( this.mContext );

		loadingView = (A_LoadingView) findViewById( R.id.wgt_loading );

		searchView = getTitleSearchView();
		searchView.setType( 3 );
		searchView.getEt_search().setHint( "搜索商品" );
		searchView.getEt_search().setFocusable( false );
		// The field is not focusable, so a tap goes to onClick and opens the search page instead
		// of typing here.
		searchView.getEt_search().setOnClickListener( this );
		// 设置padding
		rightCommonContent.setPadding( DensityUtil.dip2px( this.mContext, 5.0F ), 0, 0, 0 );

		martLayout = (LinearLayout) findViewById( R.id.llMart );
		mainItemsLayout = (LinearLayout) findViewById( R.id.llMainItems );
		navCategories = new ArrayList<NavCategoryEntity>();
		subListView = (ListView) findViewById( R.id.lvSub );

		subCategories = new ArrayList<NavCategoryEntity>();
		topAdCategories = new ArrayList<NavCategoryEntity>();
		// 头部信息
		headerView = inflater.inflate( R.layout.include_mart_index_topad, null );
		hotProduceText = (TextView) headerView.findViewById( R.id.tv_hotproduce );

		topImage = (ImageView) headerView.findViewById( R.id.iv_top );
		// Banner width is the screen width minus 115dp; its height comes from
		// UIHelper.getViewHeight given 456, 180 and that width.
		int imageWidth = DensityUtil.getDisplayWidth( (Activity) this.mContext ) - DensityUtil.dip2px( this.mContext, 115.0F );
		topImage.getLayoutParams().width = imageWidth;
		topImage.getLayoutParams().height = UIHelper.getViewHeight( 456, 180, imageWidth );

		// 图片加载器
		bitmapManager = new BitmapManager( mContext, NBSBitmapFactoryInstrumentation.decodeResource( mContext.getResources(), R.drawable.default_ad_image_border ) );
		// 合并适配器
		headerAdapter = new MergeAdapter();
		// The header is added before subAdapter, so the banner and hot title scroll as the first
		// rows of the list.
		headerAdapter.addView( headerView, true );
		// 适配器
		subAdapter = new CategoryGridAdapter( this, subCategories );

		headerAdapter.addAdapter( subAdapter );

		subListView.setAdapter( headerAdapter );

	}

	/**
	 * 显示第一个Tab--热门分类
	 */
	private void showTopAdCategories()
	{
		// Copies topAdCategories rather than aliasing it, so later clears of subCategories leave
		// the hot list intact.
		subCategories.clear();
		subCategories.addAll( topAdCategories );
		subAdapter.notifyDataSetChanged();
	}

	/**
	 * 请求分类列表
	 */
	private void requestNavCategories()
	{
		// The same map is serialized to JSON for the signed URL and also passed to the presenter.
		LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>(); // 统一传入字典
		requestMap.put( "A", "demoapp" );

		// Once a successful load has hidden loadingView, later calls send the request without
		// showing the loading state.
		if( loadingView.getVisibility() == View.VISIBLE )
		{
			loadingView.showLoading();
		}

		String url = MApiHelper.buildSignedUrl( this.mContext, URLConfig.URL_API_HOST + "/item/navcategory/list_2_0.ashx",
				new Gson().toJson( requestMap ) );
		// Sent as the third request; onThirdSuccess parses the reply and chains the banner
		// request.
		presenter.sendThird( url, requestMap );

	}

	/**
	 * 请求广告图片
	 */
	private void requestAdImages()
	{
		// Nothing is sent while spaceIds is empty, so banners are asked for only after a category
		// reply listed top-level entries.
		if( !StringUtils.isEmptyList( spaceIds ) )
		{
			// 以逗号拼接所有SpaceID
			String sIDs = "";
			// Joins the ids with commas and no trailing comma: ids 12, 34 and 56 give "12,34,56".
			for( int i = 0; i < spaceIds.size(); i++ )
			{
				sIDs += spaceIds.get( i );
				if( i < spaceIds.size() - 1 )
					sIDs += ",";
			}

			LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>(); // 传入字典
			requestMap.put( "sIDs", sIDs );

			String url = MApiHelper.buildSignedUrl( this.mContext, "/system/proimglist_2_0.ashx", new Gson().toJson( requestMap ) );
			// Sent as the first request; onFirstSuccess fills adsBySpace from the reply.
			presenter.sendFirst( url, requestMap );
		}
	}

	/**
	 * 请求热门分类（第一个tab的内容）
	 */
	private void requestHotProducts()
	{
		LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>(); // 传入字典
		requestMap.put( "sID", "101366" );
		String url = MApiHelper.buildSignedUrl( this.mContext, "/system/proimglist_1_0.ashx", new Gson().toJson( requestMap ) );

		// Sent as the second request; onSecondSuccess turns the reply into the hot entries of tab
		// 0.
		presenter.sendSecond( url, requestMap );
	}

	/**
	 * 更新一级选项卡的显示
	 */
	private void buildTabs()
	{
		// 删除所有选项卡及分割线，重新加载所有选项卡及分割线
		mainItemsLayout.removeAllViews();
		// Each call rebuilds from scratch, so the layout holds one tab per category and one fewer
		// dividers: three categories give five children.
		for( int i = 0; i < navCategories.size(); i++ )
		{
			// 采用代码创建控件，可以动态加添加控件
			TextView view = new TextView( this );
			// The view is added before its params are read, so getLayoutParams returns the
			// LinearLayout params the parent generated.
			mainItemsLayout.addView( view );// 添加到父控件上

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			// 使每个item占父布局的高度比
			layoutParams.weight = 1.0f;
			// Weight 1 with height 0 splits the column's height evenly among the tabs.
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = 0;
			view.setLayoutParams( layoutParams );

			// 颜色大小等
			view.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 ); // 设置字体大小
			view.setGravity( Gravity.CENTER ); // 居中显示
			// A failing name lookup is logged and leaves that tab without text instead of aborting
			// the build.
			try
			{
				view.setText( navCategories.get( i ).getNavCategoryTypeName() );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
			// 该item设置为可点击状态
			view.setTag( i );
			// The tag is the index into navCategories that tabClickListener reads back.
			view.setOnClickListener( tabClickListener );

			// 还原选中项
			if( 0 == i )
			{
				// Tab 0 is styled as selected on every rebuild, whatever selectedIndex holds.
				selectedTab = view; // 动态指定默认选中的选项卡对象
				view.setBackgroundColor( getResources().getColor( R.color.content_bg ) );
				view.setTextColor( getResources().getColor( R.color.content_checked ) );

			}
			else
			{
				view.setBackgroundColor( getResources().getColor( R.color.content_white ) );
				view.setTextColor( getResources().getColor( R.color.content_color ) );

			}

			// 添加分割线
			if( i < navCategories.size() - 1 )
			{
				// Dividers are 1 pixel tall and sit only between tabs, none after the last.
				View divider = new View( this );
				divider.setBackgroundColor( getResources().getColor( R.color.content_divider ) );
				mainItemsLayout.addView( divider );
				divider.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 1 ) );
			}
		}

	}

	/**
	 * 显示没有数据
	 */
	public void showNoDataView( String type, OnClickListener onClickListener )
	{
		// Hides the whole category area; loadingView then shows the message with the given click
		// handler.
		martLayout.setVisibility( View.GONE );
		// 返回或点击事件
		if( null == onClickListener )
		{
			// Without a handler, a tap resends both the category request and the hot-items
			// request.
			onClickListener = new OnClickListener()
			{

				@Override
				public void onClick( View v )
				{
					NBSEventTraceEngine.onClickEventEnter( v, this );
					requestNavCategories(); // 服务器获取列表数据
					requestHotProducts(); // 热门分类
					NBSEventTraceEngine.onClickEventExit();
				}
			};
		}

		loadingView.showNoData( type, onClickListener );
	}

	/**
	 * 取子项内容--根据所选分类得到NavCategoryTypeID, 再取NavCategoryTypeID相同的子分类
	 * 
	 * @param position
	 * @return
	 */
	private List<NavCategoryEntity> filterSubCategories( int position )
	{
		// Builds a new list, empty when position is out of range, which the caller copies into
		// subCategories.
		List<NavCategoryEntity> subCategories = new ArrayList<NavCategoryEntity>();
		if( position >= 0 && position < navCategories.size() ) // 所选分类已有，才可取对应子分类
		{
			int selectedNavCategoryTypeID = navCategories.get( position ).getNavCategoryTypeId();// NavCategoryTypeID
			for( NavCategoryEntity entity : allNavCategories )
			{
				// Only second-level entries match, and they keep their order in allNavCategories.
				if( entity.getType() == NavCategoryEntity.TYPE_SECOND && entity.getNavCategoryTypeId() == selectedNavCategoryTypeID )
				{
					subCategories.add( entity );
				}
			}
		}

		return subCategories;
	}

	@Override
	public void onClick( View v )
	{
		NBSEventTraceEngine.onClickEventEnter( v, this );

		// Only the search field is handled here; request code 1 ties the search result to
		// onActivityResult.
		switch( v.getId() )
		{
			case R.id.et_search:
				startActivityForResult(new Intent(this, A_SearchActivity.class), 1);
				break;
		}

		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 子分类列表的子项点击监听
	 * 
	 * @param position
	 */
	public void onSubItemClick( int position )
	{
		// Positions outside subCategories are ignored.
		if( position >= 0 && position < subCategories.size() )
		{
			NavCategoryEntity navCategoryEntity = subCategories.get( position );

			// Link entries, including every hot item built in onSecondSuccess, go to
			// UIHelper.onUriAction with the entry's isHref value and name.
			if( navCategoryEntity.isAddJump() )// 跳转
			{
				UIHelper.onUriAction( navCategoryEntity.isHref(), navCategoryEntity.getNavCategoryName(), app, this.mContext );
			}
			else
			{
				// The id and name go into fields because the tire dialog callback reads them
				// later.
				navCategoryId = navCategoryEntity.getNavCategoryId();
				categoryName = navCategoryEntity.getNavCategoryName();

				// A saved car model comes first: the product list opens without tire sizes, even
				// for tire entries.
				if( AppSession.getInstance().getCurrentAutoModel( this.mContext ).hasAutoModel() )// 已选车型
				{
					UIHelper.showMartProduct( this, navCategoryId, categoryName, "", "", "", false );
				}
				else if( navCategoryEntity.isTire() ) // 有关轮胎
				{
					String strTireInfo = AppSession.getInstance().getTireInfo( this.mContext );

					// Without saved tire info, the dialog collects it; the dialog is created once
					// and reused on later taps.
					if( StringUtils.isEmpty( strTireInfo ) ) // 获取轮胎信息
					{
						// 新建
						if( null == tireDialog )
						{
							tireDialog = new ChooseTireParamtersDialog( this.mContext, new ChooseTireParamtersDialog.ChooseTireInfoListener()
							{

								@Override
								public void ChooseTireInfo( String tireWidth1, String tireAspect1, String tireRim1 )
								{
									// 属性赋值一下
									tireWidth = tireWidth1;
									tireAspect = tireAspect1;
									tireRim = tireRim1;

									// 保存轮胎信息
									AppSession.getInstance().setTireInfo( mContext, tireWidth1 + "-" + tireAspect1 + "-" + tireRim1 );

									UIHelper.showMartProduct( A_MartIndexActivity.this, navCategoryId, categoryName, tireWidth1, tireAspect1, tireRim1, true );
								}
							} );
						}

						tireDialog.GetTireInfoAndShow(); // 获取轮胎信息
					}
					else
					{
						// A saved "205-55-16" splits into width "205", aspect "55" and rim "16";
						// the three indexes need at least three parts.
						String[] tireInfos = strTireInfo.split( "-" );
						tireWidth = tireInfos[0];
						tireAspect = tireInfos[1];
						tireRim = tireInfos[2];
						UIHelper.showMartProduct( this, navCategoryId, categoryName, tireWidth, tireAspect, tireRim, true );
					}
				}
				else
				{
					// Other entries open directly unless they need a car, in which case the user
					// is sent to pick a model for this category.
					if( !navCategoryEntity.isNeedCar() )
					{
						UIHelper.showMartProduct( this, navCategoryId, categoryName, "", "", "", false );
					}
					else
					{
						showToast( "您还未选中车型！" );
						UIHelper.showAutoModelRegister( this, navCategoryId, categoryName );
					}
				}
			}
		}

	}

	public void handleRequestStart( MApiRequest request )
	{

	}


	public void handleRequestProgress( MApiRequest request , int bytesWritten , int totalSize )
	{

	}


	public void handleRequestFinish( MApiRequest request , MApiResponse response )
	{
		JSONObject jo = null;
		jo = (JSONObject) response.result();

		if( null == jo )
		{
			return;
		}
		else if( request == adRequest )
		{

		}
		else if( request == imageRequest )
		{

		}
		else if( request == indexRequest )
		{

		}

	}

	/**
	 * 显示头部图片
	 */
	private void showTopAd()
	{
		// Only the first ad of the current space is shown, and its link and text become the
		// banner's tap target; with no ads the banner is hidden.
		final List<HomeAdImageEntity> ads = getCurrentAds();
		if( !StringUtils.isEmptyList( ads ) )
		{
			topImage.setVisibility( View.VISIBLE );
			bitmapManager.loadBitmap( ads.get( 0 ).getImgUrl(), topImage );

			// The listener is replaced on each call and captures this call's list, so a tap
			// follows the banner now shown.
			topImage.setOnClickListener( new OnClickListener()
			{

				@Override
				public void onClick( View v )
				{
					NBSEventTraceEngine.onClickEventEnter( v, this );
					UIHelper.onUriAction( ads.get( 0 ).getImgHref(), ads.get( 0 ).getImgText(), app, mContext );
					NBSEventTraceEngine.onClickEventExit();
				}
			} );
		}
		else
		{
			topImage.setVisibility( View.GONE );
		}
	}

	// 取当前选中的广告图
	private List<HomeAdImageEntity> getCurrentAds()
	{
		List<HomeAdImageEntity> ads = new ArrayList<HomeAdImageEntity>();
		// 当前选中的广告
		if( selectedIndex >= 0 && selectedIndex <= spaceIds.size() - 1 )
		{
			String spaceId = spaceIds.get( selectedIndex );
			// An empty id, or a space with no ads, gives an empty list, which hides the banner.
			if( StringUtils.isEmpty( spaceId ) )
				ads = new ArrayList<HomeAdImageEntity>();
			else
			{
				ads = adsBySpace.get( spaceId );
				if( StringUtils.isEmptyList( ads ) )
					ads = new ArrayList<HomeAdImageEntity>();
			}
		}
		return ads;
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Request code 1 matches the search launch in onClick.
		if( resultCode == Activity.RESULT_OK && requestCode == 1 )
		{
			if( data != null )
			{
				navCategoryId = data.getIntExtra( "navCategoryId", 0 );
				categoryName = data.getStringExtra( "categoryName" );
			}
		}
	}

	public void handleRequestFailed( MApiRequest request, MApiResponse response )
	{

	}

	/**
	 * 销毁resource
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses the loading dialog before the window goes away, then asks UIHelper to release
		// its tire dialog.
		if( this.loadingDialog != null )
		{
			this.loadingDialog.dismiss();
		}
		UIHelper.ReleaseTireDialog();
	}

	@Override
	public void onFirstSuccess( String content )
	{
		try
		{
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init( content );
			try
			{
				// Cleared before parsing, so each reply replaces every space; a repeated SpaceID
				// keeps the last list read.
				adsBySpace.clear(); // 广告对应空间
				JSONArray jsonArray = jsonObject.optJSONArray( "body" );
				// A reply without a body array makes length() throw on null; the inner catch logs
				// it and adsBySpace stays empty.
				for( int i = 0; i < jsonArray.length(); i++ )
				{
					JSONObject curObject = jsonArray.optJSONObject( i );
					String spaceId = curObject.optString( "SpaceID" );
					List<HomeAdImageEntity> ads = HomeAdImageEntity.parseList( curObject.optString( "advertList" ) );
					adsBySpace.put( spaceId, ads );
				}

				// 显示广告图
				showTopAd();
			}
			catch( JSONException e )
			{
				e.printStackTrace();
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFirstFailure( String message )
	{

	}

	@Override
	public void onSecondSuccess( String content )
	{
		// json解析
		try
		{
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init( content );

			// The hot list is rebuilt from each reply, and its entries become second-level links,
			// so onSubItemClick follows their href.
			topAdCategories.clear();

			JSONArray jsonArray = jsonObject.optJSONArray( "body" );
			if( jsonArray != null )
			{
				for( int i = 0; i < jsonArray.length(); i++ )
				{
					NavCategoryEntity entity = new NavCategoryEntity();
					JSONObject curObject = jsonArray.optJSONObject( i );
					String imgUrl = curObject.optString( "imgUrl" );
					String imgHref = curObject.optString( "imgHref" );
					String imgText = curObject.optString( "imgText" );

					entity.setType( NavCategoryEntity.TYPE_SECOND );
					entity.setLogoPath( imgUrl );
					entity.setNavCategoryName( imgText );
					entity.setHref( imgHref );
					entity.setAddJump( true );

					topAdCategories.add( entity );
				}
			}

			// Only the visible tab is refreshed; on another tab, the new list waits until tab 0 is
			// tapped.
			if( selectedIndex == 0 )
			{
				showTopAdCategories();
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onSecondFailure( String message )
	{
	}


	@Override
	public void onThirdSuccess( String content )
	{
		// json解析
		try
		{
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init( content );
			if( jsonObject.has( "body" ) )
			{
				List<NavCategoryEntity> items = null;
				// allNavCategories is cleared only when a body exists; a reply without one keeps
				// the previous categories.
				allNavCategories.clear();
				try
				{
					// If parsing throws, allNavCategories stays empty and no banner request goes
					// out, but the tab and list steps below still run.
					items = NavCategoryEntity.parseList( jsonObject.optString( "body" ) );// 获取分类列表
					allNavCategories.addAll( items );// 拿到的是全部分类

					// 记录一级分类的广告SpaceID
					for( int i = 0; i < allNavCategories.size(); i++ )
					{
						// Each top-level entry's advert id is appended as a string, giving one
						// space id per tab in tab order.
						if( allNavCategories.get( i ).getType() == NavCategoryEntity.TYPE_FIRST )
						{
							spaceIds.add( String.valueOf( allNavCategories.get( i ).getAdvId() ) );
						}
					}
					requestAdImages();// 请求广告图片
				}
				catch( JSONException e )
				{
					e.printStackTrace();
				}
			}

			// 取第一层分类
			navCategories.clear();
			// Top-level entries keep the server order, which becomes the tab order and the index
			// that selectedIndex uses.
			for( NavCategoryEntity entity : allNavCategories )
			{
				if( entity.getType() == NavCategoryEntity.TYPE_FIRST )
				{
					navCategories.add( entity );
				}
			}
			
			// 取第二层默认分类
			subCategories.clear();
			// subCategories was just cleared, so a non-zero selectedIndex leaves the list empty
			// until a tab is tapped.
			if( selectedIndex == 0 )
			{
				showTopAdCategories();
			}

			// 构建tab
			buildTabs();

			subAdapter.notifyDataSetChanged();// 数据改变

			// The no-data view appears only when both the tabs and the visible list are empty;
			// with tab 0 selected, hot items alone are enough to show the page.
			if( StringUtils.isEmptyList( navCategories ) && StringUtils.isEmptyList( subCategories ) ) // 1级和2级列表都没有数据
			{
				showNoDataView( "暂无数据~", null );
			}
			else
			{
				// 指定显示隐藏的控件
				loadingView.setVisibility( View.GONE );
				martLayout.setVisibility( View.VISIBLE );
				mainItemsLayout.setVisibility( View.VISIBLE );
				subListView.setVisibility( View.VISIBLE );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// Any other failure, such as content that is not JSON, is logged and reported with a
			// toast.
			Toast.makeText( this, "数据解析失败", Toast.LENGTH_SHORT ).show();
		}

	}


	@Override
	public void onThirdFailure( String message )
	{
		// A failed category request shows its message with the default retry handler.
		showNoDataView( message, null );
	}

}
