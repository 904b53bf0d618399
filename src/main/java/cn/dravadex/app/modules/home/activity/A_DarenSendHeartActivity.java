/*
 * Collects a maintenance write-up and uploads it as a form with compressed image files through
 * ThreadUpdataInfo. The write-up has accessories, an install shop, a price, a title, 50 to 300
 * characters of text and up to 9 photos. The pickers for accessories, shop and photos return
 * through onActivityResult, which fills the fields that submit reads later. submit checks those
 * fields in a fixed order, shows a non-cancelable dialog and hands the handler to the upload
 * thread. The handler clears the submitting flag and either opens A_DarenSendSuccessActivity or
 * shows the server's message; coming back from that screen (request 2) empties the accessory
 * selection for the next write-up.
 */
package cn.dravadex.app.modules.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.CancelPhotoView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.entity.Accessory;
import cn.dravadex.app.imagepicker.utils.ChoosePhoto;
import cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopActivity;
import cn.dravadex.app.service.upload.ThreadUpdataInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_DarenSendHeartActivity extends BaseActivity implements OnClickListener {

		private ChoosePhoto imagePicker;
	CancelPhotoView photoView;
	A_LoadingDialog loadingDialog; 
	private AutoModelSelView carSelector;
	LinearLayout accessoriesLayout;
	LinearLayout serviceLayout;
	TextView accessoriesText;
	TextView serviceText;
	TextView btnCommit;
	EditText moneyEdit;
	EditText titleEdit;
	EditText contentEdit;
	/**
	 * Set when an upload starts and cleared in the handler; onClick skips submit while it is true,
	 * so one tap cannot start a second upload.
	 */
	boolean submitting = false;
	/**
	 * Stays null until the shop picker returns a positive id, and submit refuses to go on while it
	 * is null.
	 */
	private String serviceShopId;
	private String serviceShopName;
	/**
	 * Current accessory selection from the picker (request 1002); it is passed back to the picker
	 * on the next open and grouped by order id in getOrdersJson.
	 */
	ArrayList<Accessory> accessories;
	private ArrayList<File> photoFiles;
	
	public void initView()
	{
		// The same ChoosePhoto serves photoView and is used again in submit to compress each
		// chosen image.
		imagePicker = new ChoosePhoto(this, "DCIM/Camera");
		photoView = (CancelPhotoView) findViewById(R.id.photoView);
		photoView.setMaxSize(9);
		photoView.setChoosePhoto(imagePicker);
		photoView.setNoPhotoTipString("");
		
		loadingDialog = new A_LoadingDialog(this);
		carSelector=(AutoModelSelView)findViewById(R.id.controlSelCar);
		carSelector.SwitchCurrentCar();
		accessoriesLayout = (LinearLayout) findViewById(R.id.linear_accessories);
		accessoriesLayout.setOnClickListener(this);
		serviceLayout = (LinearLayout) findViewById(R.id.linear_service);
		serviceLayout.setOnClickListener(this);
		accessoriesText = (TextView) findViewById(R.id.text_accessories);
		serviceText = (TextView) findViewById(R.id.text_service);
		moneyEdit = (EditText) findViewById(R.id.edit_money);
		titleEdit = (EditText) findViewById(R.id.edit_title);
		contentEdit = (EditText) findViewById(R.id.edt_content);
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Cuts off anything past 300 characters after each edit, so pasting up to 320
				// deletes characters 300 to 319. The delete fires this callback again, but the
				// length is then 300, so it stops there.
				if (s.length() > 300) {
					showToast("发布保养心得最多300字");
					s.delete(300, s.length());
				}
			}
		});
 		btnCommit=(TextView)findViewById(R.id.btn_commit);
 		btnCommit.setOnClickListener(this);
 		
 		photoFiles = new ArrayList<File>();
		
	}
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent replaces the photo list with its "paths" extra unless it carries
		// NoAction=true.
		boolean noAction = intent.getBooleanExtra("NoAction", false);
		if(!noAction)
		{
			ArrayList<String> photoPaths = intent
					.getStringArrayListExtra("paths");
			photoView.setPhotoView(photoPaths);
		}

	}

	
	public void submit() {
		// Checks run in the order below, and the first failure shows a toast and returns with
		// nothing sent; the car model is not required and falls back to "0" for both id and year
		// when none is set.
		HashMap<String, String> param = new HashMap<String, String>();
 
		if(AppSession.getInstance().getCurrentAutoModel(mContext) != null && AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel() != null){
			param.put("autoModelSubId", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId()+"");
			param.put("year", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getYear()+"");
 		}else{
 			param.put("autoModelSubId", "0");
			param.put("year",  "0");
 		}
		
		
		String orders = getOrdersJson(accessories);
		if(orders == null){
			showToast("请选择配件");
			return ;
		}
		param.put("orders", orders);
		
		if(serviceShopId==null){
			showToast("请选择安装店");
			return ;
		}
		param.put("serviceStationId", serviceShopId);
		// Only a blank value is rejected, and the field is cleared; otherwise the raw string,
		// spaces included, is sent, and the title below works the same way.
		String price = moneyEdit.getText().toString();
		if(price.trim().equals("")){
			moneyEdit.setText("");
			showToast("请输入价格");
			return ;
		}
		param.put("price", price);

		String title = titleEdit.getText().toString();
		if(title.trim().equals("")){
			titleEdit.setText("");
			showToast("请输入心得标题");
			return ;
		}
		param.put("title", title);
		
		String content = contentEdit.getText().toString();
		if(content.trim().equals("")){
			contentEdit.setText("");
			showToast("请输入保养心得内容");
			return ;
		}
		// This counts the untrimmed text, so leading and trailing spaces count toward the minimum;
		// a 49-character text is rejected.
		if (content.length() < 50) {
			showToast("发布保养心得至少50字");
			return;
		}
		param.put("content", content);

		if (content.trim().equals("")
				&& (photoFiles == null || photoFiles.size() == 0)) {
			showToast("请用文字或图片描述您的保养心得");
			return ;
		}
		
		// The upload starts only when the dialog is not already showing and the activity is not
		// finishing.
		if (loadingDialog != null && !loadingDialog.isShowing()
				&& !this.isFinishing()) {
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			submitting = true;
        	ArrayList<File> paths = new ArrayList<File>();
 			ArrayList<String> selectPaths = photoView
					.getPhotoPaths();
			if (selectPaths.size() > 0) {
				for (int i=0;i<selectPaths.size();i++) {
 					// Each selected path is swapped for a compressed copy, and the photos keep
 					// their order.
 					paths.add(imagePicker.CompressFileToSmallFile(selectPaths.get(i)));
 				}
 			}
			// The upload thread is handed the handler, whose handleMessage re-enables the screen
			// and reacts to the result.
			new ThreadUpdataInfo(this,handler, param, paths,URLConfig.URL_API_HOST + "/daren/addexperience_1_0.ashx").start();
			
		}
		 

	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_daren_send_heart);
		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the app-level "accessories" and "serviceShops" cache entries to null and dismisses
		// the dialog, so neither outlives this screen.
		app.setMemCache("accessories", null);
		app.setMemCache("serviceShops", null);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and handleMessage
	 * can touch views; as an anonymous inner class it keeps a reference to the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle bdl=msg.getData();
			if(bdl!=null)
			{
				btnCommit.setClickable(true);
				btnCommit.setTextColor(Color.WHITE);
				submitting = false;
				// ThreadUpdataInfo answers 100 for status 200, else 400 with the server's message.
				int resultCode = msg.what == 100 ? 200 : 302;
				// msg.obj is stored as text, so a null obj becomes the string "null".
				bdl.putString("resultMsg", String.valueOf(msg.obj));
				if(loadingDialog!=null)
				{
					loadingDialog.dismiss();
 				}
  				// Success (msg.what 100) maps to 200 and any other reply maps to 302, which shows
  				// the server message and leaves the form filled in for another try.
  				switch (resultCode) {
				case 200:
					 //保养心得发布审核
					Intent intent = new Intent(mContext,A_DarenSendSuccessActivity.class);
					intent.putExtra("isRiders", true);
					intent.putExtra("shareTitle", "分享保养心得");
					intent.putExtra("shareContent", "上养车");
					intent.putExtra("shareLink", "");
					intent.putExtra("shareArticleId", "");
					// Request code 2 lets onActivityResult clear the accessory selection when the
					// success screen returns.
					startActivityForResult(intent,2);
					break;
				case 301:
					showToast(bdl.getString("resultMsg"));
					app.setMemCache("accessories", null);
					app.setMemCache("serviceShops", null);
					finish();
					break;
                case 302:
                	showToast(bdl.getString("resultMsg"));
                	break;
                case 303:
                	showToast(bdl.getString("resultMsg"));
                	break;
				default:
					showToast("发布结果未知");
					break;
				}
			}
		}
	};

	
	
	/**
	 * 获取心得配件json
	 */
	public String getOrdersJson(ArrayList<Accessory> list) {
		// Groups the selection by order id. A HashMap collects the distinct ids, so duplicates
		// collapse and orders come out in hash order, not list order, and each order then gathers
		// every item carrying that id. Example: (A,1),(B,2),(A,3) gives
		// [{orderId:A,items:[{itemId:1},{itemId:3}]},{orderId:B,items:[{itemId:2}]}]. A null or
		// empty list returns null, which submit reports as no accessories chosen.
		if (list != null && list.size() > 0) {
			JSONArray main = new JSONArray();
 			Map<String, String> maorder = new HashMap<String, String>();
			for (int i = 0; i < list.size(); i++) {
				maorder.put(list.get(i).getOrderId(), "");
			}
			Iterator it = maorder.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				String orderid = pairs.getKey().toString();
				JSONObject order = new JSONObject();
				try {
					order.put("orderId", orderid);
					JSONArray item = new JSONArray();
					for (int i = 0; i < list.size(); i++) {
						if (orderid.equals(list.get(i).getOrderId())) {
 							JSONObject itd = new JSONObject();
							itd.put("itemId", list.get(i).getItemId());
   							item.put(itd);
						}
					}
					order.put("items", item);
 					main.put(order);
				} catch (JSONException e) {
					// A JSONException drops only this order, because main.put is skipped and the
					// loop moves on to the next id.
					e.printStackTrace();
				}
				 
			}
			return main.toString();
		}
		return null;
	}
	 
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Taps that come too soon after a previous one are ignored for every button, back
		// included.
		if (app.isFastDoubleClick()) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.linear_accessories:
			intent = new Intent();
			// 选择的配件，如果是第一次在这里传null
			intent.setClass(this, A_DarenAccessoriesActivity.class);
			if (accessories != null) {
				// Passing the current selection hands the picker what was chosen before.
				intent.putExtra("accessories", accessories);
			}
			this.startActivityForResult(intent, 1002);
			break;
		case R.id.linear_service:
			intent = new Intent(A_DarenSendHeartActivity.this, New_ServiceShopActivity.class);
			intent.putExtra("type", 3);
			startActivityForResult(intent, 1001);
			break;
		case R.id.btn_commit:
			if (!submitting) {
					submit();
 			}
			break;
		}
	}

	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			carSelector.SwitchCurrentCar();
			if (data != null) {
				// A missing or non-positive id is ignored and the earlier shop stays. The label
				// changes only when a name comes back, so an empty name updates the id but keeps
				// the old label.
				int ServiceShopId = data.getIntExtra("ServiceShopId", 0);
				if (ServiceShopId <= 0) {
					return;
				}
				serviceShopId = String.valueOf(ServiceShopId);
				serviceShopName = data.getStringExtra("ServiceShopName");
				if (!StringUtils.isEmpty(serviceShopName)) {
					this.serviceText.setText("安装店" + "(" + serviceShopName
							+ ")");
				}
			}
		} else if (requestCode == 1002) {
			carSelector.SwitchCurrentCar();
			if (data!=null) {
				// The returned list replaces the old one; if the extra is absent, accessories
				// becomes null and the label keeps its old count.
				accessories = (ArrayList<Accessory>) data
						.getSerializableExtra("accessories");
				if (accessories != null) {
   					this.accessoriesText.setText("保养配件" + "("
							+ accessories.size() + ")");
				}
			}
		} else if (requestCode == 2) {
			carSelector.SwitchCurrentCar();
			// After the success screen the selection is emptied and the label reset, so
			// getOrdersJson returns null until new accessories are picked.
			if (accessories != null) {
				accessories.clear();
			}
			this.accessoriesText.setText("保养配件");
 		}else if (requestCode == 800
				&& data != null) {
 			ArrayList<String> photoPaths = data
					.getStringArrayListExtra("latestPahts");
			if (photoPaths != null) {
  				photoView.setPhotoView(photoPaths);
   			}
		}
		// A camera shot is added to the end of the current photos only if a file exists at the
		// returned path.
		if (requestCode == 10001 && data != null) {// 拍照
			String photoSavePath = data.getStringExtra("photoPath");
			if (!StringUtils.isEmpty(photoSavePath)) {
				File photoFile = new File(photoSavePath);
				if (photoFile.exists()) {
					ArrayList<String> paths = new ArrayList<String>();
					paths.addAll(photoView.getPhotoPaths());
					paths.add(photoSavePath);
					photoView.setPhotoView(paths);
				}
			}
		}
	}
	
}
