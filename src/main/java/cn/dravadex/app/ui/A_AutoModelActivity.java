/*
 * Shows a breadcrumb and a list of model names taken from the launching intent's extras, and hands
 * item clicks to AutoModelItemClickListener. When a page it started with request code 2 returns
 * RESULT_OK, it finishes with RESULT_OK, passing the result back up.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.AutoModelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_AutoModelActivity extends BaseActivity {
	
	private ImageView backButton;
	private TextView crumbText;
	private ScrollListView modelListView;
	String mainAutoModelName;
	String autoBrandName;
	String autoModelSubName;
	String year;
	List autoModelList;
	
	private SimpleAdapter modelAdapter;
	private ArrayList modelData;	
	
	private A_LoadingView loadingView;
	
	/**
	 * Turns each AutoModelItem into a one-entry map under "autoModel", the key the SimpleAdapter
	 * reads, keeping the list order.
	 */
	private static ArrayList toMapList(List entityList) {
		ArrayList result = new ArrayList();
		HashMap item;
		AutoModelItem subModel;
		for (int i = 0; i < entityList.size(); i++) {
			subModel = (AutoModelItem) entityList.get(i);
			item = new HashMap();
			item.put("autoModel", subModel.getName());
			result.add(item);
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK==resultCode){
			switch(requestCode){
				case 2:{
					setResult(RESULT_OK);
					finish();					
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.isFinishing()) return ;
		setContentView(R.layout.a_activity_car_automodel);
		
		loadingView=(A_LoadingView) findViewById(R.id.wgt_loading);
		modelListView = (ScrollListView) this.findViewById(R.id.lvAutoModel);				
		backButton = (ImageView) this.findViewById(R.id.ivBack);
		crumbText = (TextView) this.findViewById(R.id.tvCrumb);
				
		modelData=new ArrayList();
		// The adapter binds the "autoModel" value of each map to the item's tvItem text.
		modelAdapter = new SimpleAdapter(this, modelData,R.layout.a_activity_car_common_item , new String[]{"autoModel"}, new int[]{R.id.tvItem});				
		modelListView.setAdapter(modelAdapter);				
		modelListView.setOnItemClickListener(new AutoModelItemClickListener(this));			
		backButton.setOnClickListener(UiUtils.backClickListener(this));			
				
		Bundle bundle = this.getIntent().getExtras();
		mainAutoModelName = bundle.getString("mainAutoModelName");
		autoBrandName = bundle.getString("autoBrandName");
		autoModelSubName = bundle.getString("autoModelSubName");
		year = bundle.getString("year");
		// The extra must be a serializable ArrayList of AutoModelItem, because toMapList casts
		// each element.
		autoModelList = (ArrayList) bundle.getSerializable("autoModelList");
		
		modelData.clear();
		// A null or empty list leaves the breadcrumb unset and the list empty.
		if(autoModelList !=null && autoModelList.size () > 0){
			crumbText.setText(autoBrandName + " > " + mainAutoModelName +" > " + autoModelSubName + " > " + year);	
			modelData.addAll(A_AutoModelActivity.toMapList(autoModelList));
			modelAdapter.notifyDataSetChanged();
		}		
	}

}
