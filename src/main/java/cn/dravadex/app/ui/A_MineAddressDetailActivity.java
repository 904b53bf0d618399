/*
 * Edits or creates a delivery address. onCreate takes the address passed in the intent extras, or
 * starts a new one seeded with the application's current province and city. It then sets the form
 * up for editing (id above 0, with a delete button) or for creating, wires three cascading
 * spinners and requests the province list. loadCities and loadAreas request the next level for a
 * chosen id, and selectRegions moves each spinner onto the stored province, city and area.
 * checkInput validates the form before saveAddress posts the values held in address, and
 * deleteAddress removes an address by its id.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.Area;
import cn.dravadex.app.entity.City;
import cn.dravadex.app.entity.DeliveryAddress;
import cn.dravadex.app.entity.Province;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的-收货地址新增、编辑
 */
public class A_MineAddressDetailActivity extends BaseActivity {

    /**
     * 返回键
     */
    private ImageView backButton;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 保存
     */
    private TextView saveView;

    /**
     * 手机号码
     */
    EditText phoneEdit;

    /**
     * 联系电话
     */
    EditText telPhoneEdit;

    /**
     * 配送地址
     */
    EditText addressEdit;

    /**
     * 收货人姓名
     */
    EditText consigneeEdit;

    /**
     * 省份，城市，区域的下拉列表
     */
    Spinner provinceSpinner, citySpinner, areaSpinner;

    /**
     * 删除地址按钮；
     */
    private Button deleteButton;

    /**
     * 对话框
     */
    LoadingDialog loadingDialog;

    /**
     * 删除提示对话框
     */
    public AlertDialog deleteDialog;

    /**
     * 省份列表
     */
    List provinces;

    /**
     * 地级市列表
     */
    List cities;

    /**
     * 县级市列表
     */
    List areas;

    /**
     * 省份，城市，区域的适配器
     */
    ArrayAdapter provinceAdapter, cityAdapter, areaAdapter;

    /**
     * 收货地址实体
     */
    DeliveryAddress address;

    /**
     * Defaults to true and is overwritten from the hasAddress extra only when extras arrive
     * without an address.
     */
    boolean hasAddress = true;

    AppApplication app;

    /**
     * Selected region ids, where 0 means nothing chosen. checkInput rejects a 0, and selectRegions
     * matches spinner entries against these values.
     */
    int provinceId = 0;

    int cityId = 0;

    int areaId = 0;

    /**
     * Taken from the type extra; stays 0 when no extras are passed.
     */
    int addressType = 0;

    ApiClient request;

    /**
     * 删除收货地址
     */
    static void deleteAddress(A_MineAddressDetailActivity activity) {
        // Identifies the address only by its id; DeleteAddressCallback handles the reply.
        HashMap map = new HashMap();
        map.put("deliveryId", String.valueOf(activity.address.getId()));
        activity.request.send(ApiUrls.DELETE_ADDRESS, map, new DeleteAddressCallback(activity));
    }

    /**
     * 加载省份下的城市
     */
    static void loadCities(A_MineAddressDetailActivity activity, int provinceId) {
        HashMap map = new HashMap();
        map.put("provinceId", String.valueOf(provinceId));
        // City lists go through sendCached with 7200, while loadAreas sends area requests without
        // the cache.
        activity.request.sendCached(ApiUrls.CITY_LIST, map, 7200, new CityListCallback(activity));
    }

    /**
     * 校验输入，不通过时提示错误
     */
    static boolean checkInput(A_MineAddressDetailActivity activity) {
        // Checks run in a fixed order and stop at the first failure, so only one message shows;
        // with both name and phone empty, only the name field gets an error. The region checks use
        // the activity's ids, not those in address.
        boolean valid = false;
        String consignee = activity.consigneeEdit.getText().toString();
        String phone = activity.phoneEdit.getText().toString();
        String detail = activity.addressEdit.getText().toString();
        if (StringUtils.isEmpty(consignee)) {
            Spanned error = Html.fromHtml("<font color='red'>收货人姓名不能为空!</font>");
            activity.consigneeEdit.setError(error);
        } else if (StringUtils.isEmpty(phone)) {
            Spanned error = Html.fromHtml("<font color='red'>手机号码不能为空!</font>");
            activity.phoneEdit.setError(error);
        } else if (activity.provinceId == 0) {
            UiUtils.showToast(activity, "请选择省份");
        } else if (activity.cityId == 0) {
            UiUtils.showToast(activity, "请选择城市");
        } else if (activity.areaId == 0) {
            UiUtils.showToast(activity, "请选择区县");
        } else if (StringUtils.isEmpty(detail)) {
            Spanned error = Html.fromHtml("<font color='red'>收货人详细地址不能为空!</font>");
            activity.addressEdit.setError(error);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 加载城市下的区县
     */
    static void loadAreas(A_MineAddressDetailActivity activity, int cityId) {
        HashMap map = new HashMap();
        map.put("cityId", String.valueOf(cityId));
        activity.request.send(ApiUrls.AREA_LIST, map, new AreaListCallback(activity));
    }

    /**
     * 保存收货地址
     */
    static void saveAddress(A_MineAddressDetailActivity activity) {
        // Sends the values held in address rather than reading the form fields, so the fields must
        // be copied into address first. All ids are sent as strings.
        HashMap map = new HashMap();
        map.put("deliveryId", String.valueOf(activity.address.getId()));
        map.put("consignee", activity.address.getConsignee());
        map.put("provinceId", String.valueOf(activity.address.getProvinceId()));
        map.put("cityId", String.valueOf(activity.address.getCityId()));
        map.put("areaId", String.valueOf(activity.address.getAreaId()));
        map.put("address", activity.address.getAddress());
        map.put("postcode", activity.address.getPostcode());
        map.put("mobliePhone", activity.address.getMobilePhone());
        map.put("telPhone", activity.address.getTelPhone());
        activity.request.send(ApiUrls.SAVE_ADDRESS, map, new SaveAddressCallback(activity));
    }

    /**
     * 选中已有地址的省份、城市、区域
     */
    static void selectRegions(A_MineAddressDetailActivity activity) {
        // Runs only for an address with a province id above 0. Each list is searched in order for
        // the stored id and the spinner is moved to that index, so provinceId 5 at position 2
        // gives setSelection(2). An id that is not found leaves that spinner unchanged.
        if (activity.address != null && activity.address.getProvinceId() > 0) {
            int provinceCount = activity.provinces.size();
            for (int i = 0; i < provinceCount; i++) {
                if (activity.provinceId == ((Province) activity.provinces.get(i)).getProvinceId()) {
                    activity.provinceSpinner.setSelection(i);
                    break;
                }
            }
            int cityCount = activity.cities.size();
            for (int i = 0; i < cityCount; i++) {
                if (activity.cityId == ((City) activity.cities.get(i)).getCityId()) {
                    activity.citySpinner.setSelection(i);
                    break;
                }
            }
            int areaCount = activity.areas.size();
            for (int i = 0; i < areaCount; i++) {
                if (activity.areaId == ((Area) activity.areas.get(i)).getAreaId()) {
                    activity.areaSpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * 创建方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_activity_mine_address_add);

        // Setup is skipped when the activity is already finishing.
        if (!this.isFinishing()) {
            // 初始化对话框
            loadingDialog = new LoadingDialog(this);

            request = new ApiClient(this);

            // 初始化控件
            backButton = (ImageView) this.findViewById(R.id.ivBack);
            titleView = (TextView) this.findViewById(R.id.tvTitle);
            saveView = (TextView) this.findViewById(R.id.tvAdd);
            consigneeEdit = (EditText) this.findViewById(R.id.etConsignee);
            addressEdit = (EditText) this.findViewById(R.id.etAddress);
            phoneEdit = (EditText) this.findViewById(R.id.etPhone);
            telPhoneEdit = (EditText) this.findViewById(R.id.etTelPhone);
            provinceSpinner = (Spinner) this.findViewById(R.id.spProvince);
            citySpinner = (Spinner) this.findViewById(R.id.spCity);
            areaSpinner = (Spinner) this.findViewById(R.id.spArea);
            deleteButton = (Button) this.findViewById(R.id.btnDelete);

            // 省份，城市，区域下拉列表初始化
            provinces = new ArrayList();
            areas = new ArrayList();
            cities = new ArrayList();
            // 省份、大小城市、区域的适配器
            provinceAdapter = new ArrayAdapter(this,
                    R.drawable.simple_spinner_item, provinces);
            cityAdapter = new ArrayAdapter(this,
                    R.drawable.simple_spinner_item, cities);
            areaAdapter = new ArrayAdapter(this,
                    R.drawable.simple_spinner_item, areas);
            // 省份、城市、区域的显示样式
            provinceAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cityAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            areaAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 省份、城市、区域下拉列表的标题
            provinceSpinner.setPrompt("请选择省份");
            citySpinner.setPrompt("请选择城市");
            areaSpinner.setPrompt("请选择区县");
            // 设置省份、城市、区域适配器
            provinceSpinner.setAdapter(provinceAdapter);
            citySpinner.setAdapter(cityAdapter);
            areaSpinner.setAdapter(areaAdapter);

            app = (AppApplication) this.getApplication();
            // Built once here and shown later; DeleteConfirmListener and DeleteCancelListener
            // handle its buttons.
            deleteDialog = new AlertDialog.Builder(this)
                    .setTitle("是否删除该收货地址?")
                    .setIcon(android.R.drawable.btn_star)
                    .setPositiveButton("确定",
                            new DeleteConfirmListener(this))
                    .setNegativeButton("取消",
                            new DeleteCancelListener(this)).create();

            // 获取传递过来的地址信息
            Bundle extras = this.getIntent().getExtras();
            // Three cases: an addressdetail extra is edited as given; extras without it start a
            // new address and read hasAddress; no extras at all start a new address with
            // hasAddress left true.
            if (extras != null) {
                addressType = extras.getInt("type");
                if (extras.getSerializable("addressdetail") != null) {
                    address = (DeliveryAddress) extras.getSerializable("addressdetail");

                } else {
                    address = new DeliveryAddress();
                    hasAddress = extras.getBoolean("hasAddress");
                }

            } else {
                address = new DeliveryAddress();
            }
            // 判断地址的类型：修改 or 新增
            if (address.getId() > 0) {
                saveView.setText("确定");
                titleView.setText("收货地址详细");
                // 设置填写的省份，城市，区域
                provinceId = address.getProvinceId();
                cityId = address.getCityId();
                areaId = address.getAreaId();
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new DeleteClickListener(this));
            } else {
                titleView.setText("新增收货地址");
                saveView.setText("保存");
                deleteButton.setVisibility(View.GONE);
                // A new address takes its province and city from the application's current city,
                // while areaId stays 0. The user must therefore still pick an area before
                // checkInput passes.
                address.setProvinceId(this.app.getCurrentCity().getProvinceId());
                address.setCityId(this.app.getCurrentCity().getCityId());
                provinceId = address.getProvinceId();
                cityId = address.getCityId();
            }

            // 给各控件设置事件监听器
            backButton.setOnClickListener(new BackClickListener2(this));
            saveView.setOnClickListener(new SaveClickListener2(this));
            provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(this));
            citySpinner.setOnItemSelectedListener(new CitySelectedListener(this));
            areaSpinner.setOnItemSelectedListener(new AreaSelectedListener(this));

            // 加载省份信息
            request.sendCached(ApiUrls.PROVINCE_LIST, null, 7200,
                    new ProvinceListCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the progress dialog before the activity goes away keeps its window from
        // leaking.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        super.onDestroy();
    }
}
