/*
 * Shows the products available for one project part, given by the "projectPartID" extra, as a
 * paged list with a loading or "more" footer. onCreate builds the list, the footer and the count
 * dialog, attaches the item, scroll and confirm listeners, and then calls loadProducts.
 * loadProducts switches the footer to its loading state and requests page pageIndex of size
 * pageSize with the current auto model. A handler and a scroll listener each receive the activity.
 * selectProduct records the tapped row's ProductEntity.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.PartProductAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.PartEntity;
import cn.dravadex.app.entity.ProductEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public
class A_SelfPartProductActivity
        extends BaseActivity {
    ListView listView;
    PartProductAdapter adapter;
    PartEntity partEntity;
    ProductEntity productEntity;
    String projectPartId;
    AlertDialog countDialog;
    private View countView;
    EditText countEdit;
    private Button subButton;
    private Button addButton;
    int selectedIndex;
    View footerView;
    private TextView footerMoreText;
    private ProgressBar footerProgress;
    LoadingDialog loadingDialog;
    private ImageView backImage;
    private TextView sureText;
    private AppApplication appApplication;
    private ApiClient requester;
    /**
     * These two values match cases 0 and 1 in setFooterState.
     */
    private final int STATE_LOADING;
    private final int STATE_MORE;
    List items;
    /**
     * pageIndex starts at 1 and pageSize at 10. loadProducts only reads pageIndex and never
     * advances it.
     */
    int pageIndex;
    int pageSize;

    public A_SelfPartProductActivity() {
        STATE_LOADING = 0;
        STATE_MORE = 1;
        items = new ArrayList();
        pageIndex = 1;
        pageSize = 10;
    }

    /**
     * The footer is set to loading before the request goes out, so it shows the spinner until
     * showMoreFooter or another state change replaces it.
     */
    final void loadProducts() {
        setFooterState(STATE_LOADING);
        HashMap map = new HashMap();
        map.put("pageIndex", new StringBuilder(String.valueOf(pageIndex)).toString());
        map.put("pageSize", new StringBuilder(String.valueOf(this.pageSize)).toString());
        map.put("projectPartId", projectPartId);
        String autoModelString = "";
        try {
            autoModelString = appApplication.getCurrentAutoModel() != null && appApplication.getCurrentAutoModel().getAutoModel() != null
                    ? AutoModelCodec.toJson(appApplication.getCurrentAutoModel().getAutoModel()) : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("autoModel", autoModelString);
        requester.request(ApiUrls.URL_SELF_PART_PRODUCTS, map, new SelfPartProductsHandler(this));
    }

    /**
     * State 0 shows the text with a spinner and state 1 shows the text without it. Any other value
     * leaves the footer as it is.
     */
    final void setFooterState(int state) {
        switch (state) {
            case 0:
                footerMoreText.setVisibility(View.VISIBLE);
                footerMoreText.setText("正在努力加载···");
                footerProgress.setVisibility(View.VISIBLE);
                break;
            case 1:
                footerMoreText.setVisibility(View.VISIBLE);
                footerMoreText.setText("更多");
                footerProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Static access lets a collaborator holding the activity switch the footer back to the "more"
     * state after a page arrives.
     */
    static void showMoreFooter(A_SelfPartProductActivity activity) {
        activity.setFooterState(activity.STATE_MORE);
    }

    /**
     * position must index into items. Because the footer sits after the last product, its position
     * equals items.size() and is out of range for this list.
     */
    public final void selectProduct(int position) {
        productEntity = ((ProductEntity) items.get(position));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }

        //显示布局
        setContentView(R.layout.a_activity_self_part_product);

        loadingDialog = new LoadingDialog(A_SelfPartProductActivity.this);
        requester = new ApiClient(A_SelfPartProductActivity.this);
        appApplication = (AppApplication) getApplication();
        countView = getLayoutInflater().inflate(R.layout.a_activity_self_part_itemcount, null);
        countEdit = (EditText) countView.findViewById(R.id.etItemCount);
        subButton = (Button) countView.findViewById(R.id.btnSub);
        addButton = (Button) countView.findViewById(R.id.btnAdd);

        backImage = (ImageView) findViewById(R.id.ivBack);
        sureText = (TextView) findViewById(R.id.tvSure);

        listView = (ListView) findViewById(R.id.lvPartProduct);
        adapter = new PartProductAdapter(A_SelfPartProductActivity.this, items);
        footerView = getLayoutInflater().inflate(R.layout.a_listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        // The key here is "projectPartID", with a capital ID, and the same spelling is used in the
        // result A_SelfPartActivity reads.
        projectPartId = getIntent().getStringExtra("projectPartID");

        countDialog = new AlertDialog.Builder(this).setTitle("\u8d2d\u4e70\u6570\u91cf").setView(countView)
                .setIcon(android.R.drawable.btn_star)
                .setPositiveButton("\u786e\u8ba4", new SelfPartProductCountConfirmListener(this))
                .setNegativeButton("\u53d6\u6d88", new SelfPartProductCountCancelListener(this))
                .create();
        subButton.setOnClickListener(new SelfPartProductCountSubListener(this));
        addButton.setOnClickListener(new SelfPartProductCountAddListener(this));
        // The footer is added before setAdapter, so the list wraps the adapter to include it.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new SelfPartProductItemClickListener(this));

        listView.setOnScrollListener(new SelfPartProductScrollListener(this));

        backImage.setOnClickListener(UiUtils.backListener(A_SelfPartProductActivity.this));
        sureText.setOnClickListener(new SelfPartProductSureClickListener(this));

        loadProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing the loading dialog keeps its window from outliving the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
