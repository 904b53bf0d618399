/*
 * Form screen for adding or editing a contact: name, mobile number, a province/city/area region
 * picked in a dialog, and a detail address. initView reads the launch extras (type and an optional
 * serialized AddressEntity) to fill the form and the three region ids, then seeds the region
 * picker with those ids. Saving runs checkInput and, only if it passes, submit posts the fields to
 * the address endpoint. The request callbacks show a loading dialog and toast the outcome; on
 * success the screen returns RESULT_OK and closes. The picker writes the chosen ids and label back
 * into this activity through AreaSelectListener.
 */
package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.ProvinceCityDistrictDialog;
import cn.dravadex.app.entity.AddressEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dataservice.mapi.Protocol;

/**
 * 我的-联系人编辑/添加 
 */
public class A_MineAddressDetailActivity extends BaseActivity implements View.OnClickListener,MApiRequestHandler {
	private ImageView ivBack;
	private TextView tvHead;
	private EditText etName;
	private EditText etPhone;
	/**
	 * Overwritten with the picked region label by AreaSelectListener.
	 */
	TextView tvAddress;
	EditText etDetail;
	private TextView tvSave;
	private RelativeLayout rlAddress;
	
	private AddressEntity address;
	private A_LoadingDialog loadingDialog;
	/**
	 * Region ids, where 0 means none chosen; checkInput treats any 0 as a missing region for new
	 * entries.
	 */
	int provinceId;
	int cityId;
	int areaId;
	
	ProvinceCityDistrictDialog areaPickerDialog;	
	/**
	 * Read from the "type" extra; it decides how strict checkInput is, whether a deliveryId is
	 * sent, and which success toast appears.
	 */
	private int type = 0;	//0-新增；1-编辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_address_add);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed so neither stays attached to the closing activity's window.
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
		if(areaPickerDialog != null)
			areaPickerDialog.dismiss();
	}
	
	private void initView() {
		loadingDialog = new A_LoadingDialog(this); 
		
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		tvHead = (TextView) findViewById(R.id.tvHead);
		tvHead.setText("联系人信息");
		
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		
		rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
		rlAddress.setOnClickListener(this);
		etDetail = (EditText) findViewById(R.id.addr_detail);
		
		tvSave = (TextView) findViewById(R.id.tv_saveandback);
		tvSave.setOnClickListener(this);
		
		Bundle extra = getIntent().getExtras();
		// With no extras, type stays 0, address stays null and all ids stay 0, so the picker opens
		// with nothing selected.
		if (extra != null){
			type = extra.getInt("type");//0是添加，1是编辑
			if(extra.getSerializable("ShoppingUserAddressEntity") != null){
				address = (AddressEntity)extra.getSerializable("ShoppingUserAddressEntity");
				
				provinceId = address.getProvinceId();
				cityId = address.getCityId();
				areaId = address.getAreaId();
				
				etName.setText(address.getConsignee());
				etPhone.setText(address.getMobilePhone());
				// The region line is filled only when all three names are present; otherwise it
				// stays blank and shows the hint.
				tvAddress.setText(StringUtils.isEmpty(address.getProvinceName()) || StringUtils.isEmpty(address.getCityName()) || StringUtils.isEmpty(address.getAreaName()) 
						? "" : address.getProvinceName() + "-" + address.getCityName() + "-" + address.getAreaName());
				if(StringUtils.isEmpty(address.getProvinceName()) || StringUtils.isEmpty(address.getCityName()) || StringUtils.isEmpty(address.getAreaName())){
					tvAddress.setHint("未填写");
				}
				// The detail is cleared whenever any region name is missing, even if address text
				// exists, e.g. province "A", city "", area "C", address "X" gives a blank field
				// with the hint.
				etDetail.setText(StringUtils.isEmpty(address.getProvinceName()) || StringUtils.isEmpty(address.getCityName()) || StringUtils.isEmpty(address.getAreaName()) || StringUtils.isEmpty(address.getAddress())
						? "" : address.getAddress());
				if(StringUtils.isEmpty(address.getProvinceName()) || StringUtils.isEmpty(address.getCityName()) || StringUtils.isEmpty(address.getAreaName()) || StringUtils.isEmpty(address.getAddress())){
					etDetail.setHint("未填写");
				}
			}else{
				// A new entry starts from the session's current province and city with area 0, so
				// the user must still pick an area before checkInput accepts it.
				address = new AddressEntity();
				provinceId = AppSession.getInstance().getCurrentCity(mContext).getProvinceId();
				cityId = AppSession.getInstance().getCurrentCity(mContext).getCityId();
				areaId = 0;
			}
		}
		
		// Built after the ids are settled so the picker opens on them.
		areaPickerDialog = new ProvinceCityDistrictDialog(mContext, new AreaSelectListener(this), provinceId, cityId, areaId);
	}
	
	/**
	 * Checks run in order and only the first failure is toasted. Edit mode (type 1) skips the
	 * region and detail checks, so an edit can pass with 0 ids and an empty detail.
	 */
	private boolean checkInput() {
		boolean correct = false;
		String name = etName.getText().toString();
		String phone = etPhone.getText().toString();
		String detail = etDetail.getText().toString();
		if (StringUtils.isEmpty(name)) {
			showToast("收货人姓名不能为空!");
		} else if (StringUtils.isEmpty(phone)) {
			showToast("手机号码不能为空!");
		} else if (!StringUtils.isMobileNO(phone)) {
			showToast("手机号码格式不正确!");
		} else if (type != 1 && (provinceId == 0 || cityId == 0 || areaId == 0)) {
			showToast("请选择所在地区!");
		} else if (type != 1 && StringUtils.isEmpty(detail)) {
			showToast("收货人详细地址不能为空!");
		} else {
			correct = true;
		}
		return correct;
	}

	private void submit() {
		// Empty for a new entry; for an edit it is the existing entry's delivery id.
		String AddrId = "";
		if(type == 1){
			AddrId = address.getDeliveryId() + "";
		}
		
		String proviceid = "0";
		String cityid = "0";
		String areaid = "0";
		
		// && binds tighter than ||, so the ids are sent when province and city are both set, or
		// when area is set. E.g. province 5, city 0, area 0 sends "0","0","0"; province 0, city 0,
		// area 7 sends "0","0","7".
		if(provinceId != 0 && cityId != 0 || areaId != 0){
			proviceid = String.valueOf(provinceId);
			cityid = String.valueOf(cityId);
			areaid = String.valueOf(areaId);
		}
		// Add and edit both send OperateType "3"; they differ only in deliveryId.
		MApiRequest request = MApiHelper
				.mapiPost(mContext, URLConfig.URL_API_HOST + "/shopping/Address/AddressInfo_2_0.ashx",
						Protocol.HTTP, new String[] { "deliveryId",
								AddrId, "consignee", etName.getText().toString(),
								"provinceId", proviceid, "cityId", cityid,
								"areaId", areaid, 
								"mobliePhone", etPhone.getText().toString(),
								"address", etDetail.getText().toString(),
								"OperateType", "3" });
		mapiService().exec(request, this);
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		// Skips showing the dialog on an activity that is already closing.
		if (isFinishing())
			return;
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		// The form stays open after the message, so the user can correct it and save again.
		loadingDialog.dismiss();
		showToast(response.message().content());
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// Any finished response counts as success. RESULT_OK makes the address list reload when it
		// was opened with request code 1.
		loadingDialog.dismiss();
		if(type == 1){
			showToast("联系人更改成功");
		}else{
			showToast("联系人添加成功");
		}
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			this.onBackPressed();
			break;
		case R.id.tv_saveandback:
			// submit runs only when every check in checkInput passes.
			if(!checkInput()) return;
			submit();
			break;
		case R.id.rl_address:
			areaPickerDialog.show();
			break;
		}
	}

	/** Takes the region picked in the dialog into the form, shown as province-city-area. */
	static class AreaSelectListener implements ProvinceCityDistrictDialog.AreaPickListener {
		private final A_MineAddressDetailActivity activity;

		AreaSelectListener(A_MineAddressDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void AreaPick(ProvinceCityDistrictDialog dialog, int provinceId, int cityId, int areaId,
				String provinceName, String cityName, String areaName) {
			// All three ids are replaced together, so the next submit sends exactly the picked
			// region.
			activity.provinceId = provinceId;
			activity.cityId = cityId;
			activity.areaId = areaId;
			activity.tvAddress.setText(provinceName + "-" + cityName + "-" + areaName);
			dialog.dismiss();
		}
	}
}
