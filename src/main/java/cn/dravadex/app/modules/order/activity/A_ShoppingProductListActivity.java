/*
 * Lists the products passed in the intent's "shoppingList" extra. onCreate must call
 * readIntentData before initViews, because initViews computes the title from products and gives
 * that list to the adapter. The title shows the total item count of non-gift entries. The
 * pull-to-refresh list is used with both refresh and load-more turned off, and a MergeAdapter
 * wraps a single ProductListAdapter. The back button is wired through IntentUtils.getBackListener.
 */
package cn.dravadex.app.modules.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.order.adapter.ProductListAdapter;
import cn.dravadex.app.modules.order.model.ProductListShowItemEntity;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品清单Ativity
 */
public class A_ShoppingProductListActivity extends BaseActivity{
    // 全部物品清单
    private List<ProductListShowItemEntity> products = new ArrayList<ProductListShowItemEntity>();
    // 返回按钮
    private ImageView backButton;
    //商品清单数量
    private TextView titleView;
    // 商品清单列表
    private PullToRefreshListView pullListView;
    /**
     * The inner ListView of pullListView, which receives the adapter.
     */
    private ListView listView;
    /**
     * Wraps productAdapter, the only adapter added to it.
     */
    private MergeAdapter adapter;
    private ProductListAdapter productAdapter;

    /**
     * 初始化视图
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvHead);
        backButton = (ImageView) findViewById(R.id.ivBack);

        // 产品列表
        pullListView = (PullToRefreshListView) findViewById(R.id.lvProductList);
        // Both pull gestures are disabled because the list only shows the data it was given at
        // launch.
        pullListView.setPullLoadEnabled(false);
        pullListView.setPullRefreshEnabled(false);

        //物品总数量
        int product_sum = 0;
        // Gifts are excluded from the count. For example, entries with counts 2 and 3 plus a gift
        // with count 1 give product_sum 5 and the title "商品清单( 5 )".
        for (int i = 0; i < products.size(); i++) {
            if(!products.get(i).isGift()){
                product_sum +=  products.get(i).getItemCount();
            }
        }

        // A sum of 0, from an empty list or gifts only, gives the title without a count.
        if(product_sum != 0){
            titleView.setText("商品清单( " + product_sum + " )");
        }else{
            titleView.setText("商品清单");
        }

        // 点击监听
        backButton.setOnClickListener(IntentUtils.getBackListener(this));

        // 全部商品清单
        listView = pullListView.getRefreshableView();
        listView.setDivider(null);
        listView.setSelector(R.color.full_transparent);
        adapter = new MergeAdapter();
        // Receives the products list filled by readIntentData.
        productAdapter = new ProductListAdapter(this, R.layout.a_activity_shopping_checkout_product_list_item, products);
        // 绑定数据
        adapter.addAdapter(productAdapter);
        listView.setAdapter(adapter);
    }



    /**
     * 读取传递过来的数据
     */
    private void readIntentData() {
        // 读取传递过来的数据
        Intent intent = getIntent();
        //商品清单
        products = new ArrayList<ProductListShowItemEntity>();
        // A missing extra or one that is not a List leaves products empty, and the screen shows an
        // empty list.
        Serializable sProducts = intent.getSerializableExtra("shoppingList");
        if (sProducts != null && sProducts instanceof List) {
            // The extra is read again and cast unchecked, so element types are not verified here.
            List<ProductListShowItemEntity> temp = (List<ProductListShowItemEntity>) intent.getSerializableExtra("shoppingList");
            // A null or empty list adds nothing.
            if (!StringUtils.isEmptyList(temp)) {
                products.addAll(temp);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_shopping_checkout_product_list);

        readIntentData();
        initViews();
    }

	boolean loaded = false;

}
