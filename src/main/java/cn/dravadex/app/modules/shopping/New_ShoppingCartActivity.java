/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list, keeps the selected total and
 * piece count in a bottom pay bar, and turns the selected rows into grouped order JSON for the
 * confirmation screen. onResume fetches the cart list and the cart count. Deletions, quantity
 * updates and promotion lookups are posted through the same MApi handler, and each callback tells
 * the calls apart by comparing the request against the stored request fields. After a delete or a
 * count change, the totals are recomputed locally and promotion info is requested; its reply
 * replaces any type 2 promotion row at the end of cartItems. A broadcast with action
 * "ShoppingCart" dismisses the dialog and then refreshes the cart after a login or an add-to-cart.
 */
package cn.dravadex.app.modules.shopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.shopping.cart.ShoppingCartAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.shopping.model.NewShoppingCartEntity;
import cn.dravadex.app.modules.shopping.model.NewShoppingCartProductItemEntity;
import cn.dravadex.app.modules.shopping.model.ShoppingCar;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车主窗口
 */
public class New_ShoppingCartActivity extends BaseActivity implements OnClickListener, MApiRequestHandler {

	/**
	 * Registered in initViews and unregistered in onDestroy, so the two must stay paired.
	 */
	private ShoppingCartReceiver receiver;//广播接受者
	/**
	 * Not cancelable. It is shown while a delete runs and after a login return, and dismissed by
	 * the delete callbacks, the receiver and onDestroy.
	 */
	private A_LoadingDialog loadingDialog;
	private A_LoadingView loadingView;

	private ImageView backButton;
	private TextView titleText;// 标题
    public ImageView checkAllIcon; // 全选图标
	///////////////////////////////////////////////data

	private MApiRequest cartRequest;
	/**
	 * Request fields exist only so the callbacks can match a response by reference. Starting a new
	 * call of the same kind overwrites the field, so a late reply to the older call matches no
	 * branch.
	 */
	private MApiRequest promotionRequest;
	private MApiRequest deleteRequest;
	private MApiRequest updateRequest;
	private MApiRequest countRequest;
	/**
	 * The adapter is built with this first instance. deleteItems, requestPromotionInfo and
	 * submitItemCount replace the field with whatever list they receive, so later edits reach the
	 * adapter's list only when callers pass this same list.
	 */
	private List<NewShoppingCartProductItemEntity> cartItems = new ArrayList<NewShoppingCartProductItemEntity>(); // 列表结果集合	
	/**
	 * Three row layouts, handed to the adapter in this order.
	 */
	private List<Integer> itemLayoutIds;						//列表项的布局ID的集合

	//////////////////////////////////////////////views
	private LinearLayout emptyLayout;
	private TextView gotoSelfText;
	private LinearLayout contentLayout;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private ShoppingCartAdapter cartAdapter;// 自定义适配器

	private RelativeLayout payBar;  //付款条
	private TextView moneyText;		//总金额
	private TextView explainText;   //金额说明（不含运费）
	private TextView payButton;		//付款按钮

	/**
	 * The last cart reply parsed in the cartRequest branch.
	 */
	private NewShoppingCartEntity cartResult = null;        //接口返回的对象
	/**
	 * Rebuilt on each promotion reply, and null when promotionText is blank.
	 */
	private NewShoppingCartProductItemEntity promotionItem = null;			//促销额外添加的信息的CartItem
	/**
	 * Mirrors checkAllIcon. It is toggled in onClick and recomputed after a delete.
	 */
	public Boolean allChecked = false; // 全选按钮的状态
	/**
	 * itemKey, modelSubId, modelYear and rawItemsMode are saved by deleteItems so the delete reply
	 * can prune the local list without reloading it.
	 */
	private String itemKey = ""; //要删除或修改的商品的key
	private int modelSubId = 0; //要删除或修改的autoModelSubId
	private int modelYear = 0;	//要删除或修改的year
	private boolean rawItemsMode = false; //是否要删除的是异常商品组成的items（为true表示按照items结构传值）

	/** 获取购物车数量 */
	private void requestCartCount() {
		// The reply is handled in the countRequest branch, which stores the number in AppSession.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppSession.getInstance().getLoginInfo().getUserID());
		// The cast holds because params is created as a HashMap.
		countRequest = MApiHelper.mapiPostMap(mContext, "/shopping/ShoppingCart/GetShoppingCartCount_3_0.ashx", (HashMap<String, Object>) params);
        mapiService().exec(countRequest, this);
	}


	/**
	 * Must run after setContentView, because every view here is looked up by id.
	 */
	private void initViews() {
		loadingDialog = new A_LoadingDialog(this);
		loadingDialog.setCancelable(false);
		loadingView = (A_LoadingView)findViewById(R.id.wgt_loading);

		backButton = (ImageView)findViewById(R.id.ivBack);						//返回按钮
		backButton.setOnClickListener(this);

		titleText = (TextView)findViewById(R.id.tvHead);						//标题
		titleText.setText("购物车");

		payBar = (RelativeLayout)findViewById(R.id.rl_pay);						//底部付款条布局
		checkAllIcon = (ImageView) findViewById(R.id.iv_cheAll);				//全选图标
		checkAllIcon.setOnClickListener(this);
		moneyText = (TextView)findViewById(R.id.tv_money);						//付款条中的金额
		explainText = (TextView)findViewById(R.id.tv_explain);					//付款条中购物车不含运费的提示
		payButton = (TextView)findViewById(R.id.tv_pay);						//付款条中的按钮
		payButton.setOnClickListener(this);

		emptyLayout = (LinearLayout)findViewById(R.id.llEmptyGo);
		gotoSelfText = (TextView)findViewById(R.id.tv_gotoself);
		gotoSelfText.setOnClickListener(this);

		contentLayout = (LinearLayout)findViewById(R.id.llContent);
		refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView); // 下拉或上拉刷新列表
		refreshListView.setOnRefreshListener(new CartRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);

		itemLayoutIds = new ArrayList<Integer>();
		itemLayoutIds.add(R.layout.new_activity_shopping_shoppingcart_item_a);
		itemLayoutIds.add(R.layout.new_activity_shopping_shoppingcart_item_b);
		itemLayoutIds.add(R.layout.new_activity_shopping_shoppingcart_item_c);

		// Shares cartItems and itemLayoutIds with the adapter. notifyDataSetChanged calls below
		// rely on the adapter seeing the same list.
		cartAdapter = new ShoppingCartAdapter(this, cartItems, itemLayoutIds, null);

		listView.setAdapter(cartAdapter);

		receiver = new ShoppingCartReceiver(); // 创建广播接收者对象
		IntentFilter filter = new IntentFilter("ShoppingCart"); // 创建过滤器并制定指定的action
		// Registering here means initViews must run once per instance, or onDestroy would
		// unregister only the last receiver.
		registerReceiver(receiver, filter); // 注册广播

		app.setMemCache("currentAddress", null);//每次进入购物车之后，地址的选择是为空的
	}

	/** 更新金额 */
	public void updateTotal(double price, int num) {
		// price is the sum of itemPrice × itemCount over selected rows, and num is the sum of
		// their counts. For example, rows of 12.50×2 and 3.00×1 give 28.0 and "(3)".
		moneyText.setText(StringUtils.formatMoney(price)); //金额
		payButton.setText("去结算(" + num + ")");  //确认按钮显示数量
	}

	/**
	 * 更新指定位置的单位商品数量
	 * @param position 			表索引
	 * @param countInCart	同范围内购物车商品项商品中最新的数量
	 */
	public void changeItemCount(int position, int countInCart){
		// getChildAt is indexed from the first visible row. For example, position 7 with row 5
		// first on screen reads child 2. The position must be on screen, since getChildAt returns
		// null outside the visible range.
		int visiblePosition = listView.getFirstVisiblePosition(); // listView中第一个可见项的索引
		View cartItem = listView.getChildAt(position - visiblePosition); // 列表项的View对象
		ShoppingCartAdapter.ItemViewHolder h = (ShoppingCartAdapter.ItemViewHolder)cartItem.getTag();
		if(null != h)
			h.countText.setText("" + countInCart); //由于非可选状态，不能在list中的对象状态改变后只使用notify而将数量刷新到界面上
	}

	/**
	 * 清除和购物相关的项的选择状态
	 */
	private void clearSelection() {
		// Resets isEdited on every row. onClick calls it before checkout, so the checkout list is
		// read with edit states cleared.
		if(!StringUtils.isEmptyList(cartItems)) {
			//从adapter中更新数据列表
			for(int i=0;i<cartItems.size();i++) {
				cartItems.get(i).isEdited = false;
			}
			cartAdapter.notifyDataSetChanged(); //刷新adapter
		}
	}

	/**
	 * Groups selected rows into shops by the pair autoModelSubId and year. A new group starts only
	 * when the pair differs from the previous selected row. For example, selected
	 * (12,2015),(12,2015),(30,2016) give two shops, the first with two items. At least one row
	 * must have isBuy 1; onClick checks this before calling.
	 */
	private void submitOrder() throws JSONException{
		//循环遍历，将选择状态为true的，整理成常规的购物车项的多层JSONObject结构
		JSONObject shop = null; //以取到的常规购物车项的分类（autoModelSubId和year）为对象
		JSONArray shops = new JSONArray(); //以shop组成的索引
		JSONArray items = null; //当前shop下的商品项集合
		for(int i=0;i<cartItems.size();i++){
			if(cartItems.get(i).getIsBuy() == 1){
				JSONObject item = new JSONObject();
				// The current group's pair is read back from the shop object itself with getInt.
				if(null == shop || (shop.getInt("autoModelSubId") != cartItems.get(i).getAutoModelSubId() || shop.getInt("year") != cartItems.get(i).getYear())){
					// Flushes the finished group before a new one starts.
					if(null != shop) {
						shop.put("items", items);
						shops.put(shop);
					}
					//获得shop对象，如果是空就新建，不是空而同autoModelSubId和year，若是第一个则了新建items索引，否则继续
					items = new JSONArray();
					shop = new JSONObject();
					shop.put("autoModelSubId", cartItems.get(i).getAutoModelSubId());
					shop.put("year", cartItems.get(i).getYear());
					// carParams is parsed as a JSON array string. If it is not one, the
					// JSONException propagates to onClick, which prints it and does not open the
					// order screen.
					shop.put("carParams", new JSONArray(cartItems.get(i).getCarParams()));
				}
				item.put("key", cartItems.get(i).getShopCartRedisKeyId());
				item.put("itemId", cartItems.get(i).getItemId());
				item.put("itemCount", cartItems.get(i).getItemCount());
				item.put("mProjectId", 0);
				items.put(item); //以shop对象，继续添加item
			}
		}
		// Closes the last group, which the loop never flushes.
		shop.put("items", items);
		shops.put(shop);
		//跳转到下一步的订单确认页面，并传值（shops.toString()）
		IntentUtils.toOrderConfirm(this, shops.toString());
	}

	/** 向服务器请求删除购物车中的指定项  3.0*/
	public void deleteItems(String itemsKey, String itemsId, int subId, int year, List<NewShoppingCartProductItemEntity> cartItems, boolean isRaw) {
		// Saves the target for the delete reply before sending, since that reply carries no key to
		// match.
		this.cartItems = cartItems;
		this.itemKey = itemsKey;
		this.modelSubId = subId;
		this.modelYear = year;
		this.rawItemsMode = isRaw;
		Map<String, Object> params = new HashMap<String, Object>();
		// In raw mode itemsId is sent unchanged as the items value. Otherwise the single itemsKey
		// is wrapped as a one-element array of {"key": itemsKey}.
		if(isRaw)
			params.put("items", itemsId);
		else {
			JSONArray shop = new JSONArray();
			JSONObject item = new JSONObject();
			try {
				item.put("key", itemsKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			shop.put(item);
			params.put("items", shop.toString());
		}
		deleteRequest = MApiHelper.mapiPostMap(mContext, "/shopping/ShoppingCart/deleteditems_3_0.ashx", (HashMap<String, Object>) params);
        mapiService().exec(deleteRequest, this);
	}

	/** 向服务器请求购物车中的指定项的促销信息  3.0*/
	public void requestPromotionInfo(String itemId, List<NewShoppingCartProductItemEntity> cartItems) {
		// itemId is the JSON array of {itemId,itemCount} built by this class from the selected
		// rows. It may be "[]" when nothing is selected.
		this.cartItems = cartItems;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("items", itemId);
		promotionRequest = MApiHelper.mapiPostMap(mContext, "/shopping/ShoppingCart/GetPromotionInfo_3_0.ashx", (HashMap<String, Object>) params);
        mapiService().exec(promotionRequest, this);
	}

	/** 向服务器请求修改购物车中的指定项的某一件商品数量 */
	public void submitItemCount(String itemId, List<NewShoppingCartProductItemEntity> cartItems) {
		// Only the reply is handled here. It refreshes the count, rewrites the matching row and
		// recomputes totals.
		this.cartItems = cartItems;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("items", itemId);
		updateRequest = MApiHelper.mapiPostMap(mContext, "/shopping/ShoppingCart/UpdateShopCartCount_3_0.ashx", (HashMap<String, Object>) params);
        mapiService().exec(updateRequest, this);
	}

	/** 请求购物车 3.0  */
	final void requestCartList() {
		// onResume calls this; a broadcast after an add-to-cart refreshes through the list's own
		// pull-refresh.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppSession.getInstance().getLoginInfo().getUserID());
		cartRequest = MApiHelper.mapiPostMap(mContext, "/shopping/ShoppingCart/shoppingcart_3_0.ashx", (HashMap<String, Object>) params);
        mapiService().exec(cartRequest, this);
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		// Only cart and delete calls show progress. loadingView is hidden after the first
		// non-failing cart reply, so later reloads show no loading state.
		if (request == cartRequest) {
			//仅在加载视图可见时显示加载状态
			if(loadingView.getVisibility() == View.VISIBLE) {
				loadingView.showLoading();
			}
		} else if (request == deleteRequest) {
			// Showing a dialog on a finishing activity would attach it to a dying window.
			if(!isFinishing() && null != loadingDialog) {
				loadingDialog.show();
			}
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {

	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		// Failures for promotion and count calls are ignored.
		if (request == cartRequest) {
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);// 刷新结束
			// A null listener makes showErrorView fall back to RetryClickListener.
			showErrorView(response.message().content(), null);
		} else if (request == deleteRequest) {
			loadingDialog.dismiss();
			showToast(response.message().content());
		} else if (request == updateRequest) {
			showToast(response.message().content());
			// Redraws rows from the unchanged list and resets the adapter's static counters, the
			// same reset the success path does.
			cartAdapter.notifyDataSetChanged();
			ShoppingCartAdapter.addCount = 0;
			ShoppingCartAdapter.subCount = 0;
		}
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// Every branch reads its data from the "body" string inside this object.
		JSONObject json = (JSONObject)response.result();
		// Runs for every reply, which undoes the INVISIBLE state set by showErrorView.
		contentLayout.setVisibility(View.VISIBLE);//显示正常的内容布局区块
		if (request == cartRequest) { 	//获取购物车信息
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);// 刷新结束

			JSONObject bodyJson;
			// A blank body leaves the list as it was, but the loading view is still hidden below.
			if (!StringUtils.isBlank(json.optString("body"))){
				try {
					bodyJson = new JSONObject(json.optString("body"));
					explainText.setText(bodyJson.optString("summarySuffix"));
					// The body string is parsed twice: once for summarySuffix and once into the
					// cart entity.
					cartResult = NewShoppingCartEntity.parse(json.optString("body"));
					List<NewShoppingCartProductItemEntity> list = null;
					if(null != cartResult) {
						list = cartResult.getShopList();
					}

					// clear and addAll keep the list instance the field points to rather than
					// swapping it.
					cartItems.clear();
					if(!StringUtils.isEmptyList(list)){
						cartItems.addAll(list);
						emptyLayout.setVisibility(View.GONE);
						payBar.setVisibility(View.VISIBLE);
					}else{
						emptyLayout.setVisibility(View.VISIBLE);
						payBar.setVisibility(View.GONE);
					}
					// After a reload the pay bar always starts at zero and the icon unchecked,
					// whatever isBuy flags the reply carries.
					updateTotal(0, 0); 										//刷新显示
					checkAllIcon.setImageResource(R.drawable.checkbox_unchecked);
					cartAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			loadingView.setVisibility(View.GONE);
		} else if (request == promotionRequest) {	//获取促销相关
			JSONObject bodyJson;
			if (StringUtils.isBlank(json.optString("body")))
				return;
			try {
				bodyJson = new JSONObject(json.optString("body"));

				// A promotion row is built only when promotionText is non-blank. Otherwise the old
				// row is just removed.
				promotionItem = null;
				if(!StringUtils.isBlank(bodyJson.optString("promotionText"))){
					promotionItem = new NewShoppingCartProductItemEntity();
					promotionItem.setType(2);
					promotionItem.setBindMinusPrice(bodyJson.optString("promotionText"));
				}

				//移除列表中类型为2的CARTITEMTYPE_ITEM
				List<NewShoppingCartProductItemEntity> newCartItems = new ArrayList<NewShoppingCartProductItemEntity>();
				// Old type 2 rows are dropped before the new one is appended, so repeated replies
				// do not stack notices.
				for(int i=0;i<cartItems.size();i++) {
					if(cartItems.get(i).getType() != 2) {
						newCartItems.add(cartItems.get(i));
					}
				}
				cartItems.clear();
				cartItems.addAll(newCartItems);
				//不重复添加促销公告
				if(null != promotionItem) {
					cartItems.add(promotionItem);
				}
				cartAdapter.notifyDataSetChanged();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (request == deleteRequest) {			//删除购物车
			// Updates the cart count stored in AppSession.
			requestCartCount();//刷新数量
			loadingDialog.dismiss();

			List<NewShoppingCartProductItemEntity> newCartItems = new ArrayList<NewShoppingCartProductItemEntity>(); //创建一个新的CartItem类型list对象
			//计算是否将删除的是同风格的最后一项，0表示不是，1表示是
			int noItemTag = 0;
			if(!rawItemsMode) {
				for(int i=0;i<cartItems.size();i++) {
					if(cartItems.get(i).getType() == 1 && cartItems.get(i).getShopCartRedisKeyId() != itemKey){
						if(cartItems.get(i).getAutoModelSubId() == modelSubId && cartItems.get(i).getYear() == modelYear) {
							noItemTag++;
						}
					}
				}
				if(noItemTag > 0)
					noItemTag = 0;
				else
					noItemTag = 1;
			} else {
				// Raw deletes always drop the whole model and year group.
				noItemTag = 1;
			}

			for(int i=0;i<cartItems.size();i++) {
				// With noItemTag set, rows are kept or dropped by model id and year rather than by
				// key, so every row matching both modelSubId and modelYear goes in one pass.
				if(noItemTag != 0) {
					// This equals "not (subId matches and year matches)". For example, with target
					// (12,2015), rows (12,2016) and (30,2015) are kept.
					if(cartItems.get(i).getAutoModelSubId() != modelSubId
							|| cartItems.get(i).getAutoModelSubId() == modelSubId && cartItems.get(i).getYear() != modelYear) {
						newCartItems.add(cartItems.get(i));
					}
				} else {
					// Without the tag, only the row whose key differs from itemKey by reference is
					// dropped; all others are kept.
					if(cartItems.get(i).getShopCartRedisKeyId() != itemKey) {
						newCartItems.add(cartItems.get(i));
					}
				}
			}
			cartItems.clear(); //转换为新的CartItem集合
			cartItems.addAll(newCartItems);
			// Starts true and is cleared by an empty list, by any selectable unselected row, or by
			// a zero selected count.
			allChecked = true;
			double price = 0;
			int num = 0;
			JSONArray items = new JSONArray();
			if(StringUtils.isEmptyList(cartItems)){
				emptyLayout.setVisibility(View.VISIBLE);
				payBar.setVisibility(View.GONE);
				allChecked = false;
			}else{
				emptyLayout.setVisibility(View.GONE);
				payBar.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < cartItems.size(); i++) {
				// Only rows with itemStatusCode 0 can hold check-all back. Rows with an error
				// status are ignored.
				if (cartItems.get(i).getType() == 1 && cartItems.get(i).getIsBuy() == 0 && cartItems.get(i).getItemStatusCode() == 0) //商品项，可选但未选择
					allChecked = false;
				if (cartItems.get(i).getType() == 1 && cartItems.get(i).getIsBuy() == 1){
					// itemPrice is a string. For example, "12.50" with count 2 adds 25.0. A
					// non-numeric price throws NumberFormatException, which is not caught here.
					price += Double.parseDouble(cartItems.get(i).getItemPrice()) * cartItems.get(i).getItemCount();
					num += cartItems.get(i).getItemCount();

					JSONObject cart = new JSONObject();
					try {
						cart.put("itemId", cartItems.get(i).getItemId());
						cart.put("itemCount", cartItems.get(i).getItemCount());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					items.put(cart);
				}
			}

			// Sent even when nothing is selected, so the reply can clear the promotion row.
			requestPromotionInfo(items.toString(), cartItems);     //请求促销信息

			// For example, when every selected row has count 0, the icon stays unchecked.
			if (num == 0) //购物车中为空
				allChecked = false;

			if (allChecked)
				checkAllIcon.setImageResource(R.drawable.checkbox_checked);
			else
				checkAllIcon.setImageResource(R.drawable.checkbox_unchecked);

			updateTotal(price, num); //更新最下面的提示栏
			cartAdapter.notifyDataSetChanged();
			return;
		} else if (request == updateRequest) {			//修改购物车指定项的商品数量
			requestCartCount();//刷新数量
			JSONObject bodyJson;
			if (StringUtils.isBlank(json.optString("body"))) {
				return;
			}

			try {
				bodyJson = new JSONObject(json.optString("body"));
				// A body without items makes this throw. The catch then skips the row update and
				// the totals.
				JSONArray items = new JSONArray(bodyJson.optString("items"));
				JSONObject item = null;
				// The loop keeps only the last object, so a reply with several items updates just
				// the row whose key matches the last one.
				if ((items != null ? items.length() : 0) > 0) {
					for (int i = 0; i < items.length(); i++)
						item = items.optJSONObject(i);
				}
				for (int i = 0; i < cartItems.size(); i++) {
					// Matches by key with equals, on type 1 rows only.
					if (null != item && cartItems.get(i).getType() == 1 && cartItems.get(i).getShopCartRedisKeyId().equals(item.optString("key"))) {
						cartItems.get(i).setItemId(item.optInt("itemId"));
						cartItems.get(i).setItemName(item.optString("itemName"));
						cartItems.get(i).setItemPrice(item.optString("itemPrice"));
						cartItems.get(i).setRetailPrice(item.optString("retailPrice"));
						cartItems.get(i).setItemCount(item.optInt("itemCount"));
						cartItems.get(i).setImageSrc(item.optString("imageSrc"));
						cartItems.get(i).setPromotionTag(item.optString("promotionTag"));
						cartItems.get(i).setPromotionText(item.optString("promotionText"));
						cartItems.get(i).setScoreText(item.optString("scoreText"));
						// errorCode becomes itemStatusCode, which decides whether check-all may
						// select the row.
						cartItems.get(i).setItemStatusCode(item.optInt("errorCode"));
						cartItems.get(i).setItemStatusMessage(item.optString("errorMessage"));
						cartItems.get(i).setMaxBugTotal(item.optInt("maxBuy"));
						cartItems.get(i).setRuleId(item.optInt("ruleId"));
						cartItems.get(i).setEditableWhenError(item.optInt("editableWhenError"));
					}
				}

				cartAdapter.notifyDataSetChanged();
				//修改完cartItem值后，恢复正常计数状态
				ShoppingCartAdapter.addCount = 0;
				// Reset after the list is rewritten, the same as on failure.
				ShoppingCartAdapter.subCount = 0;

				double price = 0;
				int num = 0;
				JSONArray newItems = new JSONArray();
				// Same total as the delete branch: the sum of price × count over selected type 1
				// rows.
				for (int i = 0; i < cartItems.size(); i++) {
					if (cartItems.get(i).getType() == 1 && cartItems.get(i).getIsBuy() == 1){
						price += Double.parseDouble(cartItems.get(i).getItemPrice()) * cartItems.get(i).getItemCount();
						num += cartItems.get(i).getItemCount();

						JSONObject cart = new JSONObject();
						cart.put("itemId", cartItems.get(i).getItemId());
						cart.put("itemCount", cartItems.get(i).getItemCount());

						newItems.put(cart);
					}
				}

				updateTotal(price, num);
				requestPromotionInfo(newItems.toString(), cartItems);     //请求促销信息
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (request == countRequest) {// 获取购物车数量
			// optInt gives 0 when body is missing or not a number, so the stored count falls to 0.
			AppSession.getInstance().setShoppingCart(mContext, new ShoppingCar("", json.optInt("body")));
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	//显示错误信息
	public void showErrorView(String error, OnClickListener listener){
		// Hidden until the next reply makes it visible again.
		contentLayout.setVisibility(View.INVISIBLE);
		if (listener == null) listener = new RetryClickListener(this);
		loadingView.showNoData(error, listener);
	}

	/** 全局监听 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack: 	// 返回键
			onBackPressed();
			break;
		case R.id.iv_cheAll: {
            // Unchecking clears isBuy only on rows with status 0. It also removes the promotion
            // row locally without a server call.
            if (allChecked) {
                checkAllIcon.setImageResource(R.drawable.checkbox_unchecked);
                allChecked = false;
                //更新数据列表
                for (int i = 0; i < cartItems.size(); i++) {
                    if(cartItems.get(i).getType() == 1 && cartItems.get(i).getItemStatusCode() == 0) {
                        cartItems.get(i).setIsBuy(0);
                    }
                }
				//移除列表中类型为2的CARTITEMTYPE_ITEM
				List<NewShoppingCartProductItemEntity> newCartItems = new ArrayList<NewShoppingCartProductItemEntity>();
				for(int i=0;i<cartItems.size();i++) {
					if(cartItems.get(i).getType() != 2) {
						newCartItems.add(cartItems.get(i));
					}
				}
				cartItems.clear();
				cartItems.addAll(newCartItems);
                updateTotal(0, 0);
                cartAdapter.notifyDataSetChanged();
            } else {
                // Checking selects only type 1 rows with status 0. Rows with an error status keep
                // their flag and are left out of the total.
                allChecked = true;
                checkAllIcon.setImageResource(R.drawable.checkbox_checked);
                //更新数据列表
                double price = 0;
                int num = 0;
                JSONArray items = new JSONArray();
                for (int i = 0; i < cartItems.size(); i++) {
                    if(cartItems.get(i).getType() == 1 && cartItems.get(i).getItemStatusCode() == 0) {
                        cartItems.get(i).setIsBuy(1);
                        price += Double.parseDouble(cartItems.get(i).getItemPrice()) * cartItems.get(i).getItemCount();
                        num += cartItems.get(i).getItemCount();

                        JSONObject cart = new JSONObject();
                        try {
                            cart.put("itemId", cartItems.get(i).getItemId());
                            cart.put("itemCount", cartItems.get(i).getItemCount());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        items.put(cart);
                    }
                }
                updateTotal(price, num);
                cartAdapter.notifyDataSetChanged();
                // The promotion reply adds a notice row only when promotionText is non-blank.
                requestPromotionInfo(items.toString(), cartItems);     //请求促销信息
            }
        }
			break;
		case R.id.tv_pay: { 				                //结算
			// Edit states are cleared before the isBuy scan.
			clearSelection();
			// A guest is sent to login. The receiver's LoginBack path then refreshes the cart.
			if (AppSession.getInstance().isLogin) {

                boolean hasSt = false;
                for (int i = 0; i < cartItems.size(); i++) {
                    if (cartItems.get(i).getIsBuy() == 1)
                        hasSt = true;
                }
                if (!hasSt) {
                    showToast("您还没有选择商品哦！");
                } else
                    try {
                        submitOrder();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            } else
				IntentUtils.toLogin(this);
		}
			break;
		case R.id.tv_gotoself:
			// Opens shopping and closes the cart, so returning goes past it.
			IntentUtils.toShopping(mContext);
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_shopping_shoppingcart);//购物车主页面布局
		initViews();// 多层次控件
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog here avoids leaving it on a destroyed window. unregisterReceiver
		// matches the registration in initViews.
		super.onDestroy();
		//界面返回或销毁时，移除loadingDialog
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		//注销广播接收者
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		// Reloads the list and the count each time the cart comes to the foreground, for example
		// after order confirmation or login.
		super.onResume();
		requestCartList();
		requestCartCount();
	}

	/** 广播接收者 */
	private class ShoppingCartReceiver extends BroadcastReceiver {

		/**
		 * After a login return, the cart is refreshed only if the login succeeded. Otherwise
		 * "result" defaults to true, so only an explicit false skips the pull refresh.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 关闭提示框
			loadingDialog.dismiss();
			// 是否是登录返回
			if (intent.getBooleanExtra("LoginBack", false)) {
				if (AppSession.getInstance().isLogin) {
					loadingDialog.show();
					app.refreshShopingCarAndAutoModel(mContext);
				}
			} else {
				// 添加购物车结果
				if (intent.getBooleanExtra("result", true)) {
					// Runs the list's refresh listener programmatically, with true and 500L passed
					// to the library call.
					refreshListView.doPullRefreshing(true, 500L);// 手动刷新
					return;
				}
			}
		}

	}
}
