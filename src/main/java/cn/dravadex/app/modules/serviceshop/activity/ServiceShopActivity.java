/*
 * Shows one service shop: a header with its name, address, score and favourite toggle above a tab
 * pager with introduction, maintenance and comment tabs. onCreate reads the shop id, finds the
 * header views, adds the tabs and asks the presenter for shop info at the user's coordinates. The
 * presenter answers through the ServiceShopContract.View callbacks below. The favourite button
 * adds or removes depending on the flag last set by showFavourite. The tab fragments call
 * setTabVisible, setIntroduceSelected and setTopOffset to control the tab strip and how much of
 * the header stays visible.
 */
package cn.dravadex.app.modules.serviceshop.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.FragmentTabsPagerActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.serviceshop.fragment.CommentsFragment;
import cn.dravadex.app.modules.serviceshop.fragment.MaintainsFragment;
import cn.dravadex.app.modules.serviceshop.fragment.ShopDetailFragment;
import cn.dravadex.app.modules.serviceshop.model.contarct.ServiceShopContract;
import cn.dravadex.app.modules.serviceshop.model.contarct.presenter.ServiceShopPresenter;

import com.dravadex.supplier.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * One shop ("ServiceShopId", the extra UIHelper.showServiceShopDetailActivity names a shop by) in
 * three tabs: its introduction, its maintenance projects by type and its comments. Above them the
 * shop's name, address and score, and its favourite switch. The tabs' lists slide that header up
 * (FloatListView scrolls ll_root); each tab says how much of it stays.
 */
public class ServiceShopActivity extends FragmentTabsPagerActivity implements ServiceShopContract.View, View.OnClickListener {

	private int serviceShopId;
	private boolean favourite;
	private View headerView;
	private TextView nameView, addressView, scoreView, favView;
	private ServiceShopPresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("门店详情");
		serviceShopId = getIntParam("ServiceShopId");
		// The header is the first child of ll_root, and setTopOffset uses its height to limit how
		// far ll_root may stay scrolled.
		headerView = ((ViewGroup) findViewById(R.id.ll_root)).getChildAt(0);
		nameView = (TextView) findViewById(R.id.tv_DisplayName);
		addressView = (TextView) findViewById(R.id.tv_addr);
		scoreView = (TextView) findViewById(R.id.tv_ShopScore);
		favView = (TextView) findViewById(R.id.tv_fav);
		// favourite starts false, so a tap before loadShopInfoSuccess sends the add request.
		favView.setOnClickListener(this);
		// The fragments read the shop from this screen's intent.
		addTab("门店介绍", 0, ShopDetailFragment.class, null);
		addTab("保养项目", 0, MaintainsFragment.class, null);
		addTab("用户评价", 0, CommentsFragment.class, null);
		// The presenter must exist before loadShopInfo, which calls it.
		presenter = new ServiceShopPresenter(this);
		loadShopInfo();
	}

	@Override
	protected void setupContentView() {
		setContentView(R.layout.activity_service_shop);
	}

	/**
	 * Builds the parameters shared by the info and favourite requests. LinkedHashMap keeps
	 * insertion order, so the JSON used for signing lists ServiceShopId first, followed by
	 * anything added later.
	 */
	private LinkedHashMap<String, String> shopParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("ServiceShopId", String.valueOf(serviceShopId));
		return params;
	}

	private void loadShopInfo() {
		LinkedHashMap<String, String> params = shopParams();
		params.put("Lng", String.valueOf(AppSession.getInstance().longtitude));
		params.put("Lat", String.valueOf(AppSession.getInstance().latitude));
		// The same map is serialized to JSON to sign the URL and is also passed to the presenter,
		// so both describe one request.
		presenter.loadShopInfo(MApiHelper.buildSignedUrl(this, URLConfig.URL_API_HOST_STATION
				+ URLConfig.SERVICE_SHOP_SHOPINFO_NEW, new Gson().toJson(params)), params);
	}

	@Override
	public void onClick(View v) {
		LinkedHashMap<String, String> params = shopParams();
		// One flag chooses both the endpoint and the presenter call below, so the two always
		// agree.
		String url = URLConfig.URL_API_HOST_STATION + (favourite ? URLConfig.SERVICE_SHOP_REMOVE_FAVSHOP : URLConfig.SERVICE_SHOP_APPEND_FAVSHOP);
		url = MApiHelper.buildSignedUrl(this, url, new Gson().toJson(params));
		if (favourite) {
			presenter.removeFavShop(url, params);
		} else {
			presenter.appendFavShop(url, params);
		}
	}

	private void showFavourite(boolean favourite) {
		// The flag changes only on server success or loaded info, so a failed toggle leaves the
		// button as it was.
		this.favourite = favourite;
		favView.setText(favourite ? "已收藏" : "收藏");
	}

	/** The tab strip shows or hides. */
	public void setTabVisible(boolean visible) {
		tabPagerFragment.getTabHost().getTabWidget().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Whether the introduction's tab is the one marked. */
	public void setIntroduceSelected(boolean selected) {
		tabPagerFragment.getTabHost().getTabWidget().getChildTabViewAt(0).setSelected(selected);
	}

	/** At least offset dp of the header stay showing: a header slid further up comes back so far. */
	public void setTopOffset(int offset) {
		View root = findViewById(R.id.ll_root);
		// For example, with a 200 px header and an offset of 50 dp at density 2 (100 px), most is
		// 100. A root scrolled to 150 is pulled back to 100, and one at 80 is left alone. Math.max
		// keeps most at 0 when the offset is taller than the header.
		int most = Math.max(0, headerView.getHeight() - DensityUtil.dip2px(this, offset));
		if (root.getScrollY() > most) {
			root.scrollTo(0, most);
		}
	}

	public void setTabOffset(int offset) {
		// Delegates unchanged to setTopOffset.
		setTopOffset(offset);
	}

	@Override
	public void loadShopInfoSuccess(String json) {
		try {
			// A missing body throws and ends in the toast. Missing fields inside the body show
			// empty text, and IsFav defaults to false.
			JSONObject body = NBSJSONObjectInstrumentation.init(json).getJSONObject("body");
			nameView.setText(body.optString("DisplayName"));
			addressView.setText(body.optString("Address"));
			scoreView.setText(body.optString("ShopScore") + "分");
			showFavourite(body.optBoolean("IsFav"));
		} catch (Exception ex) {
			ex.printStackTrace();
			showToast(getResources().getString(R.string.handler_data_fail));
		}
	}

	@Override
	public void loadShopInfoFailed(String msg) {
		showToast(msg);
	}

	@Override
	public void appendFavShopSuccess(String json) {
		// The reply body is not read; success alone sets the state.
		showFavourite(true);
	}

	@Override
	public void appendFavShopFailed(String msg) {
		showToast(msg);
	}

	@Override
	public void removeFavShopSuccess(String json) {
		showFavourite(false);
	}

	@Override
	public void removeFavShopFailed(String msg) {
		showToast(msg);
	}
}
