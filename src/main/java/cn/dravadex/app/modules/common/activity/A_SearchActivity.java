/*
 * Search screen with a history list, working in one of two modes set by the "isStation" extra:
 * product search or service shop search by name. Each mode keeps its own history as one
 * comma-joined string in preferences. performSearch updates that string and navigates, and
 * refreshHistory rebuilds the list from it. A product search needs a car model set in the session.
 * Without one, the wanted step is kept in pendingAction, the car model picker opens, and
 * onActivityResult replays the step once a model exists. initViews must run before initListeners,
 * which sets the history key and first fills the list.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_SearchView;
import cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class A_SearchActivity extends BaseActivity implements View.OnClickListener {
    private AppApplication app;

    private A_SearchView searchView;
    private TextView searchButton;
    private ListView historyList;
    private Button clearButton;
    private ImageView backButton;
    private ArrayAdapter<String> historyAdapter;
    /**
     * The array behind the list adapter, including the single placeholder entry when there is no
     * history. containsHistory and the replay by selectedIndex both read it.
     */
    String[] historyItems;
    String historyKey;

    int selectedIndex;
    /**
     * True only while the list shows stored entries; the item click handler ignores taps
     * otherwise.
     */
    boolean hasHistory = false;
    Boolean isStation = false;
    
    protected int pendingAction;//下一动作 1.按历史记录搜索 2.搜索

    /**
     * Opens the service shop list filtered by the given name, with its own search box hidden.
     */
    private void openServiceShop(String item) {
        Intent posStationIntent = new Intent(mContext, New_ServiceShopActivity.class);
        posStationIntent.putExtra("DisPlayNameMatch", item);
        posStationIntent.putExtra("isHideSearch", true);
        startActivity(posStationIntent);
    }

    /**
     * Swaps only the first and last entries and returns the same array; an empty or one-item array
     * is returned as is. Example: [a, b, c, d] becomes [d, b, c, a].
     */
    private String[] reverseEnds(String[] items) {
        if (items.length > 1) {
            if (0 < items.length / 2) {
                String temp = items[0];
                items[0] = items[items.length - 1];
                items[items.length - 1] = temp;
            } else {
                items = null;
            }
        }
        return items;
    }

    private void initViews() {
        app = (AppApplication) getApplication();
        searchView = (A_SearchView) findViewById(R.id.wgt_search);
        searchButton = (TextView) findViewById(R.id.tvSearch);
        historyList = (ListView) findViewById(R.id.lvHistory);
        clearButton = (Button) findViewById(R.id.btnClear);
        backButton = (ImageView) findViewById(R.id.ivBack);
    }

    /**
     * Exact, case-sensitive match against the array currently shown.
     */
    private boolean containsHistory(String item) {
        boolean isIn = false;
        for (String s : historyItems) {
            if (s.equals(item)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    private void initListeners() {
        // A missing extra means product mode.
        isStation = getIntent().getBooleanExtra("isStation",false);
        if (!isStation) {
            searchView.getEt_search().setHint("商品名称/产品型号");
            historyKey = "search_item_history";
        } else {
        	searchView.getEt_search().setHint("服务店名称");
            historyKey = "search_station_history";
        }
        searchView.getEt_search().requestFocus();
        searchView.getEt_search().setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				}
				return false;
			}
        	
        });
        backButton.setOnClickListener(IntentUtils.getBackListener(this));
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        
        // Must follow the key choice above, since refreshHistory reads preferences under
        // historyKey.
        refreshHistory();

        historyList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                    long arg3) {
                if (hasHistory) {
                    // Kept so onActivityResult can replay the search for the same entry after a
                    // car model is picked.
                    selectedIndex = index;
                	if (!isStation) {//如果是查找商品
                		if(AppSession.getInstance().getCurrentAutoModel(mContext)
                                .getAutoModel().getAutoModelId() <= 0)//未设置车型
                		{
                			pendingAction= 1;
                			showToast("商品筛选前，请选择车型");
                			IntentUtils.toSelectCarModel(A_SearchActivity.this);
                		}
                		else
                			IntentUtils.toProductSearch(mContext, (String)historyAdapter.getItem(index));
                	} else {
                		openServiceShop((String)historyAdapter.getItem(index));
                	}
                }
            }
        });
    }

    /**
     * Reached from the search button, the keyboard's search action and onActivityResult when
     * pendingAction is 2.
     */
    final void performSearch()
    {
    	if (!isStation) {//如果是查找商品
    		if(AppSession.getInstance().getCurrentAutoModel(mContext)
                    .getAutoModel().getAutoModelId() <= 0)//未设置车型
    		{
    			pendingAction= 2;
    			showToast("商品筛选前，请选择车型");
    			IntentUtils.toSelectCarModel(A_SearchActivity.this);
    			return;
    		}
    	}
    	// Set before the text check; the empty-text branch below recomputes it from the stored
    	// string.
    	hasHistory = true;
        
        String item = searchView.getEt_search().getText().toString().trim();
        if (!StringUtils.isEmpty(item)) {
            // An existing entry is removed wherever it occurs and appended at the end. Example:
            // "a,b,c" searched with "b" becomes "a,c,b".
            if (containsHistory(item)) {
                String[] items = preferences().getString(historyKey, "").split(",");
                List<String> its = new ArrayList<String>();
                for (int i = 0; i < items.length; i++) {
                    if (items[i].equals(item)) {
                        continue;
                    } else {
                        its.add(items[i]);
                    }
                }
                its.add(item);

                SharedPreferences.Editor editor = preferences()
                        .edit();
                editor.putString(historyKey, joinWithSeparator(its, ","));
                editor.commit();
            } else {
                String history = preferences().getString(historyKey,
                        "");
                // Avoids a leading comma on the first stored entry. Example: "a,b,c" plus "d"
                // becomes "a,b,c,d".
                if (StringUtils.isEmpty(history)) {
                    history += item;
                } else
                    history += "," + item;

                SharedPreferences.Editor editor = preferences()
                        .edit();
                editor.putString(historyKey, history);
                editor.commit();
            }

            if (!isStation) {
                IntentUtils.toProductSearch(this, item);
            } else {
                openServiceShop(item);
            }
            
            // Rebuilds the list so the new order shows when the user returns to this screen.
            refreshHistory();
        } else {
            hasHistory = !StringUtils.isEmpty(preferences().getString(historyKey, ""));
            showToast("请输入您要搜索的内容");
        }
    }
    /**
     * 刷新历史纪录
     */
    final void refreshHistory() {
    	String history = preferences().getString(historyKey, "");
        
        if (StringUtils.isEmpty(history)) {
            hasHistory = false;
            // The single placeholder entry passes through reverseEnds unchanged.
            historyItems = new String[] { "无历史记录" };
            historyItems = reverseEnds(historyItems);
            historyAdapter = new ArrayAdapter<String>(this,
                    R.layout.a_search_item_noarrow, historyItems);
            // The list is made not clickable while it shows the placeholder.
            historyList.setClickable(false);
        } else {
            hasHistory = true;
            historyItems = history.split(",");
            historyItems = reverseEnds(historyItems);
            historyAdapter = new ArrayAdapter<String>(this,
                    R.layout.a_search_item,historyItems );
            historyList.setClickable(true);
        }
        
    	historyList.setAdapter(historyAdapter);
    }
    /**
     * 清空历史纪录
     */
    private void clearHistory() {
        // Stores an empty string, so later refreshHistory and performSearch calls see no history
        // for this mode.
        hasHistory = false;
        historyItems = new String[] { "无历史记录" };
        historyList.setAdapter(new ArrayAdapter<String>(this,
                R.layout.a_search_item_noarrow, historyItems));
        SharedPreferences.Editor editor = preferences().edit();
        editor.putString(historyKey, "");
        editor.commit();
    }

    /**
     * Appends the separator after every element and then drops one trailing character, so it
     * matches only a one-character separator. Example: [a, c, b] with "," gives "a,c,b". The call
     * in performSearch always passes at least one element.
     */
    public String joinWithSeparator(List<String> list, String seperator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(seperator);
        }

        return sb.toString().substring(0,
                sb.toString().length() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is replayed unless a car model is now set.
        if (requestCode == 2) {
            if (AppSession.getInstance().getCurrentAutoModel(mContext)
                    .getAutoModel().getAutoModelId() > 0) {
            	if (pendingAction == 1) {
            		// Step 1 reruns the product search for the history entry tapped before. Step 2
            		// reruns performSearch, which reads the search field again.
            		IntentUtils.toProductSearch(this, historyItems[selectedIndex]);
            	}
            	else if (pendingAction == 2) {
            		performSearch();
            	}
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
    	// 防止重现点击
    	if (app.isFastDoubleClick())
    		return;
    	
        switch (v.getId()) {
        case R.id.btnClear:
             clearHistory();
            break;
        case R.id.tvSearch:
        	performSearch();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_search);
        initViews();
        initListeners();
    }
}
