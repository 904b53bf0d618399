/*
 * Shows the parts picked for the service projects passed in the "projectIds" extra, as a
 * pull-to-refresh cart list with a total and a footer. onCreate sets up the views, dialogs and
 * listeners, clears the shared "self_part_itemsString" attribute on AppApplication and then calls
 * loadCartItems(0). Each request builds a string map from that attribute, projectIds and the
 * current auto model as JSON, and passes it to ApiClient with a handler that receives this
 * activity. showItems writes the cart's items string back into the attribute, so the next count,
 * part or product request carries the latest selection. Results from child screens (request codes
 * 1 and 2) either post a chosen product or start a pull refresh.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.CartAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.CartData;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public
class A_SelfPartActivity
        extends BaseActivity {
    /**
     * While a load is in progress this view covers the content, and on failure loadPartList uses
     * it to show an error with a retry action.
     */
    A_LoadingView loadingView;
    LoadingDialog progressDialog;
    private ApiClient requester;
    private AutoModelSelView autoModelSelView;
    Button addCartButton;
    View footerView;
    AppApplication appApplication;
    private ImageView backImage;
    TextView chargeText;
    PullToRefreshListView pullListView;
    ListView listView;
    CartAdapter adapter;
    /**
     * The latest cart, read by showItems for the items string and by submitCart for the cart
     * items; when it is null, submitCart sends an empty string instead.
     */
    CartData cart;
    AlertDialog countDialog;
    AlertDialog deleteDialog;
    AlertDialog extraDialog;
    private View countView;
    EditText countEdit;
    private Button subButton;
    private Button addButton;
    /**
     * itemId and projectPartId are the row and part that the count dialog targets; submitCount
     * reads both when it builds its request.
     */
    int itemId;
    String projectPartId;
    int selectedIndex;
    String projectName;
    AutoModelCodec autoModel;
    LinearLayout contentLayout;
    /**
     * onCreate replaces the initial "" with the "projectIds" intent extra, and getStringExtra
     * returns null when that extra is absent.
     */
    private String projectIds = "";
    /**
     * showItems copies this into chargeText each time it runs.
     */
    String totalText = "";

    /**
     * items is the same list object that onCreate hands to CartAdapter, so filling it and then
     * invalidating the adapter redraws the rows without creating a new adapter.
     */
    public A_SelfPartActivity() {
        items = new ArrayList();
        revertProjectPartId = "";
        revertId = 0;
    }

    /**
     * revertProjectId works as a flag as well as a value: 0 is sent as "" and the stored selection
     * is dropped. For example, 0 gives revertProjectId="" and itemsString="", 7 gives "7" plus the
     * stored items string, and -3 gives "-3" with itemsString="".
     */
    final void loadCartItems(int revertProjectId) {
        // The loading state is shown only while the loading view is already on
        // screen.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.showLoading();
        }
        HashMap map = new HashMap();
        map.put("projectIds", projectIds);
        map.put("revertProjectId", revertProjectId == 0 ? "" : new StringBuilder(String.valueOf(revertProjectId)).toString());
        map.put("revertProjectPartId", revertProjectPartId);
        // The attribute is null right after onCreate resets it, so the first request falls back to
        // "".
        String itemsString = appApplication.getAttribute("self_part_itemsString") != null
                ? appApplication.getAttribute("self_part_itemsString").toString() : "";
        map.put("itemsString", revertProjectId <= 0 ? "" : itemsString);
        String autoModelString = "";
        // If the model fails to serialize, the stack trace is printed, autoModel stays "" and the
        // request is still sent.
        try {
            autoModelString = appApplication.getCurrentAutoModel() != null && appApplication.getCurrentAutoModel().getAutoModel() != null
                    ? AutoModelCodec.toJson(appApplication.getCurrentAutoModel().getAutoModel()) : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("autoModel", autoModelString);
        requester.request(ApiUrls.URL_SELF_PART_ITEMS, map, new SelfPartItemsHandler(this));
    }

    /**
     * This is static so that a collaborator holding the activity can clear revertId. It does not
     * start a reload by itself.
     */
    static void resetRevertId(A_SelfPartActivity activity) {
        activity.revertId = 0;
    }

    // Shows the loaded part list; the footer only appears when there are selected items
    static void showItems(A_SelfPartActivity activity) {
        // Storing the cart's items string makes it the selection that every later request built
        // from the attribute will send.
        activity.appApplication.putAttribute("self_part_itemsString", activity.cart.getItemsString());
        activity.chargeText.setText(activity.totalText);
        activity.chargeText.setVisibility(View.VISIBLE);
        // notifyDataSetInvalidated makes the adapter rebuild all rows from items, not just rebind
        // the visible ones.
        activity.adapter.notifyDataSetInvalidated();
        // An empty string and "[]" both count as no selection, and then the footer is GONE.
        if (!StringUtils.isEmpty(activity.cart.getItemsString()) && !activity.cart.getItemsString().equals("[]")) {
            activity.footerView.setVisibility(View.VISIBLE);
        } else {
            activity.footerView.setVisibility(View.GONE);
        }
        activity.listView.requestFocus();
    }

    /**
     * Text that is empty or not a number uses the fallback of 1 passed to StringUtils.toInt. The
     * count is sent as a string together with the same selection, projectIds and auto-model fields
     * that the other requests use.
     */
    public final void submitCount() {
        int count = StringUtils.toInt(countEdit.getText().toString(), 1);
        String partId = projectPartId;
        HashMap map = new HashMap();
        map.put("itemid", new StringBuilder(String.valueOf(itemId)).toString());
        map.put("count", new StringBuilder(String.valueOf(count)).toString());
        map.put("itemsString", appApplication.getAttribute("self_part_itemsString") != null
                ? appApplication.getAttribute("self_part_itemsString").toString() : "");
        map.put("projectPartId", partId);
        map.put("projectIds", projectIds);
        String autoModelString = "";
        try {
            autoModelString = appApplication.getCurrentAutoModel() != null && appApplication.getCurrentAutoModel().getAutoModel() != null
                    ? AutoModelCodec.toJson(appApplication.getCurrentAutoModel().getAutoModel()) : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("autoModel", autoModelString);
        requester.request(ApiUrls.URL_SELF_PART_COUNT, map, new SelfPartCountHandler(this));
    }

    /**
     * The id is stored first, and then a pull refresh is started after a 200 ms delay. The refresh
     * listener registered in onCreate handles the reload.
     */
    public final void setRevertId(int id) {
        revertId = id;
        pullListView.doPullRefreshing(true, 200L);
    }

    /**
     * This sends the same fields as submitCount except count, and posts to the single-item URL.
     */
    public final void updateProjectPart(int partItemId, String partId) {
        HashMap map = new HashMap();
        map.put("itemid", new StringBuilder(String.valueOf(partItemId)).toString());
        map.put("itemsString", appApplication.getAttribute("self_part_itemsString") != null
                ? appApplication.getAttribute("self_part_itemsString").toString() : "");
        map.put("projectPartId", partId);
        map.put("projectIds", projectIds);
        String autoModelString = "";
        try {
            autoModelString = appApplication.getCurrentAutoModel() != null && appApplication.getCurrentAutoModel().getAutoModel() != null
                    ? AutoModelCodec.toJson(appApplication.getCurrentAutoModel().getAutoModel()) : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("autoModel", autoModelString);
        requester.request(ApiUrls.URL_SELF_PART_ITEM, map, new SelfPartItemHandler(this));
    }

    /**
     * The content layout is hidden and the loading view shows the given message with a retry
     * listener bound to this activity.
     */
    public final void loadPartList(String message) {
        contentLayout.setVisibility(View.GONE);
        SelfPartRetryListener retryListener = new SelfPartRetryListener(this);
        loadingView.showError(message, retryListener);
    }

    /**
     * The app-wide shopping cart string and this screen's cart items go out in a single request.
     */
    public final void submitCart() {
        HashMap map = new HashMap();
        map.put("shoppingCartString", appApplication.getShoppingCartString());
        map.put("items", cart != null ? cart.getCartItems() : "");
        String autoModelString = "";
        try {
            autoModelString = appApplication.getCurrentAutoModel() != null && appApplication.getCurrentAutoModel().getAutoModel() != null
                    ? AutoModelCodec.toJson(appApplication.getCurrentAutoModel().getAutoModel()) : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("autoModel", autoModelString);
        requester.request(ApiUrls.URL_ADD_SHOPPING_CART, map, new SelfPartCartHandler(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is -1, so a resultCode of 1 from request 2 is a separate case. It also clears
        // revertId and refreshes after 500 ms, the same as the OK branch below.
        if ((resultCode == 1) && (requestCode == 2)) {
            revertId = 0;
            pullListView.doPullRefreshing(true, 500L);
        }
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The chosen product comes back as itemId, count and projectPartID. The int extras
                // default to 1 when they are missing, so the request below is still sent with
                // those defaults.
                if (requestCode == 1) {
                    String paramValue;
                    Log.v("data", data.getIntExtra("itemId", 1) + "," + data.getIntExtra("count", 1) + data.getStringExtra("projectPartID"));
                    //获得购物车Id、数量、商品编号
                    int cartId = data.getIntExtra("itemId", 1);
                    int iCount = data.getIntExtra("count", 1);
                    String projectPartID = data.getStringExtra("projectPartID");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("itemid", cartId + "");
                    map.put("count", iCount + "");
                    //已选部件
                    paramValue = "";
                    if (appApplication.getAttribute("self_part_itemsString") != null) {
                        paramValue = appApplication.getAttribute("self_part_itemsString").toString();
                    }
                    map.put("itemsString", paramValue);
                    map.put("projectPartId", projectPartID);
                    //已选项目编号
                    map.put("projectIds", projectIds);
                    //车型参数
                    paramValue = "";
                    try {
                        if (appApplication.getCurrentAutoModel() != null && appApplication.getCurrentAutoModel().getAutoModel() != null) {
                            paramValue = AutoModelCodec.toJson(appApplication.getCurrentAutoModel().getAutoModel());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    map.put("autoModel", paramValue);

                    // The product selection goes to its own URL, and the handler receives this
                    // activity.
                    requester.request(ApiUrls.URL_SELF_PART_PRODUCT, map, new SelfPartProductHandler(this));
                }
                // A successful result from request 2 also resets the revert id, so the refreshed
                // list is not tied to a previous revert.
                if (requestCode == 2) {
                    revertId = 0;
                    pullListView.doPullRefreshing(true, 500L);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the activity is already finishing, setup is skipped so that no views or requests are
        // created for it.
        if (isFinishing()) {
            return;
        }

        //显示布局
        setContentView(R.layout.a_activity_self_part);

        autoModelSelView = (AutoModelSelView) findViewById(R.id.controlSelCar);

        progressDialog = new LoadingDialog(A_SelfPartActivity.this);
        requester = new ApiClient(A_SelfPartActivity.this);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);

        appApplication = (AppApplication) getApplication();
        // The count layout is inflated once and becomes the count dialog's content. Its EditText
        // and +/- buttons are reused each time the dialog opens.
        countView = getLayoutInflater().inflate(R.layout.a_activity_self_part_itemcount, null);
        countEdit = (EditText) countView.findViewById(R.id.etItemCount);
        subButton = (Button) countView.findViewById(R.id.btnSub);
        addButton = (Button) countView.findViewById(R.id.btnAdd);
        backImage = (ImageView) findViewById(R.id.ivBack);
        addCartButton = (Button) findViewById(R.id.tvAddShoppingCart);
        chargeText = (TextView) findViewById(R.id.tvCharge);

        pullListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        listView = (ListView) pullListView.getRefreshableView();

        pullListView.setOnRefreshListener(new SelfPartRefreshListener(this));

        adapter = new CartAdapter(A_SelfPartActivity.this, items);
        // Clearing the attribute makes every visit start with an empty selection, because the
        // request builders read null as "".
        appApplication.putAttribute("self_part_itemsString", null);

        projectIds = getIntent().getStringExtra("projectIds");

        deleteDialog = new AlertDialog.Builder(this).setTitle("\u786e\u5b9a\u5220\u9664\u8be5\u5546\u54c1?")
                .setIcon(android.R.drawable.btn_star)
                .setPositiveButton("\u786e\u5b9a", new SelfPartDeleteConfirmListener(this))
                .setNegativeButton("\u53d6\u6d88", new SelfPartDeleteCancelListener(this))
                .create();

        countDialog = new AlertDialog.Builder(this).setTitle("\u8d2d\u4e70\u6570\u91cf").setView(countView)
                .setIcon(android.R.drawable.btn_star)
                .setPositiveButton("\u786e\u8ba4", new SelfPartCountConfirmListener(this))
                .setNegativeButton("\u53d6\u6d88", new SelfPartCountCancelListener(this))
                .create();
        subButton.setOnClickListener(new SelfPartCountSubListener(this));
        addButton.setOnClickListener(new SelfPartCountAddListener(this));

        // getCurrentAutoModel() is dereferenced here without a null check, so a current model must
        // already be set before this screen opens.
        autoModel = appApplication.getCurrentAutoModel().getAutoModel();
        autoModelSelView.setOnClickListener(new SelfPartAutoModelClickListener(this));

        // This guards against a second footer. Note that footerView is assigned only inside this
        // block.
        if (listView.getFooterViewsCount() == 0) {
            footerView = LayoutInflater.from(this).inflate(R.layout.a_activity_self_part_item_footer, null);
            ((TextView) footerView.findViewById(R.id.tvTip)).setPaintFlags(((TextView) footerView.findViewById(R.id.tvTip)).getPaintFlags() | 8);
            footerView.findViewById(R.id.rlFoot).setOnClickListener(new SelfPartFooterClickListener(this));
            // The footer is added before setAdapter and is marked not selectable, so clicking it
            // does not fire the item listener.
            listView.addFooterView(footerView, null, false);
        }
        // The footer stays hidden until showItems finds a selection that is neither empty nor
        // "[]".
        footerView.setVisibility(View.GONE);

        listView.setAdapter(adapter);

        backImage.setOnClickListener(UiUtils.backListener(A_SelfPartActivity.this));

        // The item-click listener receives these six entries in this fixed order. Entry 3 is
        // rendered red through Html.fromHtml.
        final CharSequence[] menu = new CharSequence[6];
        menu[0] = getString(R.string.part_menu_detail);
        menu[1] = getString(R.string.part_menu_count);
        menu[2] = getString(R.string.part_menu_add);
        menu[3] = Html.fromHtml("<font color='red'>" + getString(R.string.part_menu_delete) + "</font>");
        menu[4] = getString(R.string.part_recovery);
        menu[5] = getString(R.string.part_menu_cancel);

        listView.setOnItemClickListener(new SelfPartItemClickListener(this, menu));

        addCartButton.setOnClickListener(new SelfPartAddCartClickListener(this));

        // The first load uses 0, so it sends no revert id and no stored items.
        loadCartItems(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing every dialog that was created stops windows from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (countDialog != null) {
            countDialog.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (extraDialog != null) {
            extraDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The car selector refreshes on every resume, so a model changed on another screen is
        // shown when the user returns.
        autoModelSelView.refresh();
    }

    List items;
    /**
     * revertProjectPartId starts as "" and is sent unchanged by every loadCartItems call. revertId
     * is changed by setRevertId, resetRevertId and the refresh branches of onActivityResult.
     */
    String revertProjectPartId;
    int revertId;
}
