/*
 * Shows the list of reviewable items for one order and tracks whether everything has been
 * reviewed. On create it reads the order id from the intent and binds a multi-layout adapter to
 * mdataList. It then requests the order's review items, and once that request finishes it requests
 * the service-shop review and splices a header and a shop card into the same list. Results from
 * child screens update the list. Two flags decide whether leaving the page reports RESULT_OK to
 * the caller.
 */
package cn.dravadex.app.modules.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.order.adapter.OrderCommentAdapter;
import cn.dravadex.app.modules.order.model.CommentItem;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价页面
 */
public class A_MineOrderCommentActivity extends BaseActivity implements MApiRequestHandler {
    /**
     * Read from the "orderId" intent extra in initViews. It is sent as "orderId" to the review
     * endpoint and as "MainOrderId" to the shop endpoint.
     */
    private String orderId = "";

    private ImageView ivBack;
    private TextView tvSure;

    private A_LoadingView wgtLoading;
    private A_LoadingDialog loadingDialog;

    /**
     * Kept so the shared callbacks can tell the two requests apart by identity.
     */
    private MApiRequest orderCommentRequest, shopCommentRequest;

    private ListView lvOrderComment;

    private OrderCommentAdapter madapter;

    /**
     * Backing list shared with the adapter. It is changed in place and then notifyDataSetChanged
     * is called, so the adapter must keep this same instance.
     */
    private List<CommentItem> mdataList = new ArrayList<CommentItem>();

    /**
     * True once the latest review list has no type 1 item whose status differs from 3. It stays
     * false until the first successful load.
     */
    private boolean isFirstItemOver;

    /**
     * Starts true so a missing shop card does not block RESULT_OK. It is set false only when the
     * shop reports a non-zero IsShowCommentBtn.
     */
    private boolean isShopCommentOver = true;

    /**
     * 显示加载异常提示
     * @param message
     * @param onClickListener
     */
    private void showLoadingError(String message, View.OnClickListener onClickListener) {
        lvOrderComment.setVisibility(View.GONE);
        // With no listener given, the error view offers a retry that reloads the order reviews.
        if (onClickListener == null)
            onClickListener = new RetryListener(this);
        wgtLoading.showNoData(message, onClickListener);
    }

    private void initViews() {
        orderId = this.getIntent().getStringExtra("orderId");
        wgtLoading = (A_LoadingView) findViewById(R.id.wgt_loading);
        loadingDialog = new A_LoadingDialog(this);
        lvOrderComment = (ListView) findViewById(R.id.lvOrderComment);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvSure = (TextView) findViewById(R.id.tvSure);

        ivBack.setOnClickListener(new BackClickListener(this));
        tvSure.setOnClickListener(new SubmitClickListener(this));


        // Four item layouts are handed to the adapter in this order; the adapter decides which one
        // each row uses.
        List<Integer> layoutList = new ArrayList<Integer>();
        layoutList.add(R.layout.a_activity_mine_order_comment_item_first);
        layoutList.add(R.layout.a_activity_mine_order_comment_item_second);
        layoutList.add(R.layout.a_activity_mine_order_comment_item_third);
        layoutList.add(R.layout.a_activity_mine_order_comment_item_fourth);
        madapter = new OrderCommentAdapter(this, layoutList, mdataList);

        lvOrderComment.setAdapter(madapter);
    }

    /**
     * 获取订单评论数据
     */
    final void loadOrderComments() {
        HashMap<String, Object> serviceParams = new HashMap<String, Object>();
        serviceParams.put("orderId", orderId);
        orderCommentRequest = MApiHelper.mapiPostMap(mContext, "/usercenter/order/getorderreview_1_0.ashx", serviceParams);
        mapiService().exec(orderCommentRequest, this);
    }

    /**
     * 获取服务店评价信息
     */
    private void loadShopComments() {
        HashMap<String, Object> serviceParams = new HashMap<String, Object>();
        serviceParams.put("MainOrderId", orderId);
        shopCommentRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Comment/GetIniComment.ashx", serviceParams);
        mapiService().exec(shopCommentRequest, this);
    }

    /**
     * Adds this order's id to the caller's bundle before opening order detail, overwriting any
     * "orderId" it already carries.
     */
    public void openOrderDetail(Bundle bundle) {
        bundle.putString("orderId", orderId);
        IntentUtils.startOrderDetail(this, bundle);
    }

    @Override
    public void onRequestStart(final MApiRequest request) {
        // The loading view is visible only until the first successful load, so later reloads, such
        // as after a child result, run without the spinner.
        if (request == orderCommentRequest && wgtLoading.getVisibility() == View.VISIBLE) {
            wgtLoading.showLoading();
        }
    }

    @Override
    public void onRequestFailed(final MApiRequest request, final MApiResponse response) {
        // Only the order review request reports failures; a failed shop request leaves the list
        // and isShopCommentOver as they were. While the full-screen loader is up, the error
        // replaces it with a retry view; otherwise a toast is shown.
        if (request == orderCommentRequest) {
            if (wgtLoading.getVisibility() == View.VISIBLE)
                showLoadingError(response.message().content(), null);
            else
                showToast(response.message().content());
        }
    }

    @Override
    public void onRequestProgress(final MApiRequest request, int progress, int totalBytes) {

    }

    @Override
    public void onRequestFinish(final MApiRequest request, final MApiResponse response) {
        JSONObject jsonObject = (JSONObject) response.result();
        if (request == orderCommentRequest) {
            // An empty or missing body keeps the current list. The page still switches to the list
            // and goes on to the shop request.
            if (!StringUtils.isEmpty(jsonObject.optString("body"))) {
                try {
                    List<CommentItem> commentItems = CommentItem.parseList(jsonObject.optString("body"));
                    // Clearing before adding means a reload replaces the whole list, including any
                    // shop rows spliced in earlier. The chained shop request adds them back.
                    mdataList.clear();
                    if (commentItems != null && commentItems.size() > 0) {
                        mdataList.addAll(commentItems);
                    }
                    if (mdataList != null) {
                        madapter.notifyDataSetChanged();
                    }
                    isFirstItemOver = true;
                    // Example: items (type 1, status 3) and (type 1, status 2) make
                    // isFirstItemOver false because of the second item. Items of any other type
                    // never affect the flag.
                    for (int i = 0; i < commentItems.size(); i++) {
                        if (commentItems.get(i).getStatus() != 3 && commentItems.get(i).getType() == 1) {
                            isFirstItemOver = false;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            lvOrderComment.setVisibility(View.VISIBLE);
            wgtLoading.setVisibility(View.GONE);
            // The shop request is started only from here, so it always runs after the review list
            // is filled and the splice below has rows to go before.
            loadShopComments();
        } else {
            JSONObject body = jsonObject.optJSONObject("body");
            if (body != null) {
                String displayName = body.optString("DisplayName");
                if (!StringUtils.isEmpty(displayName)) {
                    CommentItem firstItem = new CommentItem();
                    firstItem.setType(0);
                    firstItem.setName("服务店评价");

                    CommentItem commentItem = new CommentItem();
                    commentItem.setType(2);
                    commentItem.setServiceShopId(body.optInt("ServiceShopId"));
                    commentItem.setServiceOrderId(body.optInt("ServiceOrderId"));
                    commentItem.setMainOrderId(body.optInt("MainOrderId"));
                    commentItem.setAddress(body.optString("Address"));
                    commentItem.setDisplayName(displayName);
                    commentItem.setShopImagePath(body.optString("ShopImagePath"));
                    // IsShowCommentBtn is stored as the item status, and 0 counts as the shop
                    // review being done.
                    commentItem.setStatus(body.optInt("IsShowCommentBtn"));
                    commentItem.setBtnText(body.optString("BtnText"));
                    if (commentItem.getStatus() == 0){
                        isShopCommentOver = true;
                    }else{
                        isShopCommentOver = false;
                    }
                    if (!StringUtils.isEmptyList(mdataList)) {
                        // Both rows go before the original last row. With 4 rows, the header lands
                        // at index 3 and the list grows to 5; the shop card then lands at index 4,
                        // leaving the old last row at index 5. With an empty list nothing is
                        // shown, though the flag is still updated.
                        mdataList.add(mdataList.size() - 1, firstItem);
                        mdataList.add(mdataList.size() - 1, commentItem);
                        madapter.notifyDataSetChanged();
                    }
                }else{
                    isShopCommentOver = true;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // Result code 1 reloads the whole list from the server. Result code 3 only updates the
            // shop card locally: it searches from the end for the first type 2 row and sets its
            // status to 0.
            if (requestCode == 1) {
                loadOrderComments();
            } else if (requestCode == 3) {
                for (int i = mdataList.size() - 1; i >= 0; i--) {
                    if (mdataList.get(i).getType() == 2) {
                        mdataList.get(i).setStatus(0);
                        madapter.notifyDataSetChanged();
                        isShopCommentOver = true;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed(){
        // RESULT_OK is sent only when both the item reviews and the shop review count as done;
        // otherwise the activity finishes with no result set.
        if (isFirstItemOver && isShopCommentOver){
            setResult(Activity.RESULT_OK);
            finish();
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_mine_order_comment_list);
        initViews();
        loadOrderComments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Static and holding the activity explicitly. A click shows the loader and repeats the order
     * review request, whose callbacks then restore the list.
     */
    static class RetryListener implements View.OnClickListener {
        private final A_MineOrderCommentActivity activity;

        RetryListener(A_MineOrderCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.wgtLoading.showLoading();
            activity.loadOrderComments();
        }
    }

    /** Back, answering RESULT_OK when everything is commented. */
    static class BackClickListener implements View.OnClickListener {
        final A_MineOrderCommentActivity activity;

        BackClickListener(A_MineOrderCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /** Done: leaves the page the way back does. */
    static class SubmitClickListener extends BackClickListener {
        SubmitClickListener(A_MineOrderCommentActivity activity) {
            super(activity);
        }
    }
}
