/*
 * Search screen with a stored history, used for products or, when the "isStation" extra is true,
 * for service stations. The mode picks the SharedPreferences key. search saves the trimmed keyword
 * into the comma-joined history string under that key, moving a repeated keyword to the end. It
 * then opens the result page or shows a station dialog built from a template, and calls
 * refreshHistory to rebuild the list. Product search needs a chosen car model first: without one
 * it sets searchState 2 and opens car selection, and onActivityResult resumes the search.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.common.text.util.TextChecks;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_SearchView;

import java.util.ArrayList;
import java.util.List;

public class A_SearchActivity extends BaseActivity implements View.OnClickListener {

	private ListView historyList;
	private Button clearButton;
	// 是否含有历史记录
	boolean hasHistory = false;

	private A_SearchView searchView;
	private ArrayAdapter historyAdapter;
	private TextView searchButton;
	private ImageView backButton;

	AppApplication app;
	
	/**
	 * A value of 2 means a product search is waiting for car selection; a value of 1 makes
	 * onActivityResult open the result for historyItems[selectedIndex].
	 */
	protected int searchState;

	int selectedIndex;

	/**
	 * Holds the rows shown on screen, either in the order swapFirstLast gives or as the single
	 * placeholder entry when there is no history.
	 */
	String[] historyItems;

	String historyKey;

	Boolean isStation = false;

	// 拼接字符串
	public static String join(List<String> list, String separator) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
			s.append(list.get(i)).append(separator);
		return s.toString().substring(0, s.toString().length() - 1);
	}
	
	final void search(){
		if (!isStation) {
			// 商品搜索
			if (app.getCurrentAutoModel() == null || app.getCurrentAutoModel().getCarDetail() == null || TextChecks.isEmpty(app.getCurrentAutoModel().getModelId())) {
				searchState = 2;
				UiUtils.showToast(A_SearchActivity.this, "商品筛选前，请选择车型");
				UiUtils.openCarSelect(A_SearchActivity.this);
			} else {
				hasHistory = true;
				String keywords = searchView.getSearchEditText().getText().toString().trim();
				if (!TextChecks.isEmpty(keywords)) {
					boolean flag = false;
					// 验证是否有重复的内容
					for (String s : historyItems) {
						if (s.equals(keywords)) {
							flag = true;
							break;
						}
					}

					if (flag) {
						// 重复，删掉原有的 防止重复
						String[] strHistoryList = getSharedPrefs().getString(historyKey,"").split(",");
						// 排除
						List<String> list = new ArrayList<String>();
						for (int i = 0; i < strHistoryList.length; i++) {
							if (!strHistoryList[i].equals(keywords)) {
								list.add(strHistoryList[i]);
							}
						}
						// 重新保存排序后的历史搜索数据
						list.add(keywords);

						SharedPreferences.Editor editor = getSharedPrefs().edit();
						editor.putString(historyKey, join(list, ","));
						editor.commit();
					} else {
						// 不重复，正常保存
						String value = getSharedPrefs().getString(historyKey, "");
						// With empty history, "d" is stored alone; otherwise "a,b" becomes
						// "a,b,d".
						if (TextChecks.isEmpty(value)) {
							value += keywords;
						} else {
							value += "," + keywords;
						}
						SharedPreferences.Editor editor = getSharedPrefs().edit();
						editor.putString(historyKey, value);
						editor.commit();
					}

					UiUtils.openSearchResult(A_SearchActivity.this,keywords);
					
					refreshHistory();
				} else {
					hasHistory = false;
					UiUtils.showToast(A_SearchActivity.this,"请输入您要搜索的内容");
				}
			}
		} else {
			// 服务店搜索
			hasHistory = true;
			String keywords = searchView.getSearchEditText().getText().toString().trim();
			if (!TextChecks.isEmpty(keywords)) {
				boolean flag = false;
				// 验证是否有重复的内容
				for (String s : historyItems) {
					if (s.equals(keywords)) {
						flag = true;
						break;
					}
				}

				if (flag) {
					// 重复，删掉原有的 防止重复
					String[] strHistoryList = getSharedPrefs().getString(historyKey,"").split(",");
					// 排除
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < strHistoryList.length; i++) {
						if (!strHistoryList[i].equals(keywords)) {
							list.add(strHistoryList[i]);
						}
					}
					// 重新保存排序后的历史搜索数据
					list.add(keywords);

					SharedPreferences.Editor editor = getSharedPrefs().edit();
					editor.putString(historyKey, join(list, ","));
					editor.commit();
				} else {
					// 不重复，正常保存
					String value = getSharedPrefs().getString(historyKey, "");
					if (TextChecks.isEmpty(value)) {
						value += keywords;
					} else {
						value += "," + keywords;
					}
					SharedPreferences.Editor editor = getSharedPrefs().edit();
					editor.putString(historyKey, value);
					editor.commit();
				}

				// Fills placeholders $1 to $8 of the station template with the current city's
				// province id, city id, longitude and latitude, then the keyword, then "0" for the
				// last three. The result is shown in a dialog titled 服务店.
				UiUtils.showMessageDialog(this,ApiUrls.stationTipTemplate.replace("$1", app.getCurrentCity().getProvinceId()+"").replace("$2", app.getCurrentCity().getCityId()+"").replace("$3", app.getCurrentCity().getLongitude()+"").replace("$4", app.getCurrentCity().getLatitude()+"").replace("$5", keywords).replace("$6","0").replace("$7", "0").replace("$8", "0"),"服务店");
				
				refreshHistory();
			} else {
				hasHistory = false;
				UiUtils.showToast(A_SearchActivity.this,"请输入您要搜索的内容");
			}
		}
	}

	/**
	 * Swaps the first and last items in place and returns the same array, so the newest saved
	 * entry is shown first: [a, c, b] becomes [b, c, a]. A single item is left as it is.
	 */
	private static String[] swapFirstLast(String[] arr) {

		if (arr.length > 1) {

			if (arr.length / 2 > 0) {

				String firstElement = arr[0];
				arr[0] = arr[arr.length - 1];
				arr[arr.length - 1] = firstElement;
			}

			else {

				arr = null;
			}

		}

		return arr;
	}
	
	/**
	 * Rebuilds the adapter from the stored string. Empty history shows one placeholder row, using
	 * the layout without an arrow, and makes the list not clickable.
	 */
	final void refreshHistory(){
		String historyValues = getSharedPrefs().getString(historyKey, "");
		if (TextChecks.isEmpty(historyValues)) {
			hasHistory = false;
			historyItems = new String[] { "无历史记录" };
			historyItems = swapFirstLast(historyItems);
			historyAdapter = new ArrayAdapter(this,R.layout.a_search_item_noarrow, historyItems);

			// 不可选择
			historyList.setClickable(false);
		} else {
			hasHistory = true;
			historyItems = historyValues.split(",");
			historyItems = swapFirstLast(historyItems);
			historyAdapter = new ArrayAdapter(this,R.layout.a_search_item, historyItems);

			// 可选择
			historyList.setClickable(true);
		}

		historyList.setAdapter(historyAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the car selection opened from search; nothing happens unless a model
        // with car detail is now set.
        switch(requestCode) {
	        case 2:   
	        	// 添加车型返回
	        	if(app.getCurrentAutoModel()!=null && app.getCurrentAutoModel().getCarDetail()!=null){
	        		if(searchState==1){
	        			UiUtils.openSearchResult(this,historyItems[selectedIndex]);
	        		}else if(searchState==2){
		        		search();
	        		}
	        	}
	        	break;
	        default:
	        	break;
        }
	}

	
	@Override
	public void onClick(View v) {
		// Taps that app.isDoubleClick flags are dropped.
		if (app.isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.tvSearch:
				// 搜索
				search();
				break;
			case R.id.btnClear:
				// 清空历史记录
				hasHistory = false;
				historyItems = new String[] { "无历史记录" };
				historyList.setAdapter(new ArrayAdapter(this,R.layout.a_search_item_noarrow, historyItems));
				// Stores an empty string, which refreshHistory later treats as no history.
				SharedPreferences.Editor editor = getSharedPrefs().edit();
				editor.putString(historyKey, "");
				editor.commit();
	
				break;
	
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_search);

		app = (AppApplication) this.getApplication();

		searchView = (A_SearchView) findViewById(R.id.wgt_search);
		searchButton = (TextView) findViewById(R.id.tvSearch);
		historyList = (ListView) findViewById(R.id.lvHistory);
		clearButton = (Button) findViewById(R.id.btnClear);
		backButton=(ImageView)findViewById(R.id.ivBack);

		// Defaults to product search when the extra is missing.
		isStation = this.getIntent().getBooleanExtra("isStation", false);

		// 根据搜索类型使用不同的缓存key
		if (!isStation) {
			// 根据产品名搜索
			searchView.getSearchEditText().setHint("商品名称/产品型号");
			historyKey = "search_item_history";
		} else {
			// 使用服务店搜索
			searchView.getSearchEditText().setHint("服务店名称");
			historyKey = "search_station_history";
		}
		
		searchView.getSearchEditText().requestFocus();

		// 输入回车处理
		searchView.getSearchEditText().setOnEditorActionListener(new SearchEditorActionListener(this));
		
		backButton.setOnClickListener(UiUtils.backClickListener(this));

		searchButton.setOnClickListener(this);

		// 清空历史事件
		clearButton.setOnClickListener(this);

		// This must run after historyKey is chosen, because it reads the history stored under that
		// key.
		refreshHistory();

		// 点击历史项搜索，直接跳转到搜索结果页面
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
	}
}
