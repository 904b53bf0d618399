/*
 * Cascading province/city/district picker shown as a bottom dialog with three wheels. The
 * constructor stores default IDs, sets up the wheels and starts an asynchronous request for the
 * whole province tree; show() only opens once that response has filled provinces and otherwise
 * shows a toast. On each show, initData maps the stored IDs to wheel positions and fills the
 * wheels top-down through updateCities and updateAreas. It attaches the change listeners last, so
 * later user moves refill the lower wheels from their first row. Confirm reads the current rows,
 * stores their IDs back for the next show and reports IDs and names to the AreaPickListener. The
 * context must be a BaseActivity.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.modules.home.model.ProvinceEntity;
import cn.dravadex.app.modules.serviceshop.model.AreaEntity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.dataservice.RequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceCityDistrictDialog extends Dialog implements View.OnClickListener,OnWheelChangedListener {
    private Context mContext;
    private LayoutInflater inflater;
    private WindowManager.LayoutParams lp;

    /**
     * Name arrays backing the three wheel adapters, rebuilt whenever a wheel is refilled.
     */
    private String[] provinceArray;
    private String[] cityArray;
    private String[] districtArray;
    private List<ProvinceEntity> provinces;
    /**
     * citys and areas hold the entries currently on the city and district wheels, so onClick can
     * index them by wheel position. They are cleared and refilled in place, never replaced.
     */
    private List<CityEntity> citys;
    private List<AreaEntity> areas;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private Button btn_confirm;

    private AreaPickListener mListener;

    /**
     * 弹出城市选择框(默认)
     */
    public ProvinceCityDistrictDialog(Context context,AreaPickListener listener,int defProvinceId,int defCityId,int defAreaId) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        mListener = listener;

        // The defaults share fields with the confirmed selection, so they only seed the first
        // show; after a confirm, the next show reopens on the confirmed IDs.
        provinceId=defProvinceId;
        cityId=defCityId;
        areaId=defAreaId;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.control_province_city_district_layer, null);

        layout.setMinimumWidth((DensityUtil.getDisplayWidth((Activity) mContext)));

        mViewProvince = (WheelView) layout.findViewById(R.id.id_province);
        mViewCity = (WheelView) layout.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) layout.findViewById(R.id.id_district);
        btn_confirm = (Button) layout.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        mViewProvince.setBackgroundColor(mContext.getResources().getColor(R.color.content_white));
        mViewCity.setBackgroundColor(mContext.getResources().getColor(R.color.content_white));
        mViewDistrict.setBackgroundColor(mContext.getResources().getColor(R.color.content_white));
        // Each wheel shows seven rows at once.
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);

        setContentView(layout);

        lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        // Until this request's response is parsed, isHasData is false and show only shows a toast.
        getProvinceCityAreaInfo();
    }


    /**
     * 是否加载到数据
     */
    public boolean isHasData() {
        // False before the response arrives, after a failed request and after a JSONException; in
        // those cases the list stays null or empty.
        return provinces != null && provinces.size() > 0;
    }

    /**
     * IDs to preselect on the next show; a value of zero or less means no preselection, because
     * initData only searches for IDs greater than zero.
     */
    int provinceId, cityId, areaId;

    /**
     * 初始化数据
     */
    private void initData(int defProvinceId, int defCityId, int defAreaId)
    {
        boolean findCity = false;

        // Each level is searched only when the level above was found and its ID is positive.
        // Positions are fields that are not reset here, so an ID that is not found leaves the
        // position from the previous show, or 0 on the first.
        if (defProvinceId > 0)
        {
            boolean find = false;
            for (int i = 0; i < provinces.size(); i++)
            {
                if (provinces.get(i).getProvinceId() == defProvinceId)
                {
                    find = true;
                    provincePos = i;
                    break;
                }
            }

            if (find && defCityId > 0)
            {
                // This local list shadows the citys field and is used only for the ID search.
                List<CityEntity> citys = provinces.get(provincePos).getCities();

                for (int j = 0; j < citys.size(); j++)
                {
                    if (citys.get(j).getCityId() == defCityId)
                    {
                        findCity = true;
                        cityPos = j;
                        break;
                    }
                }

                if (findCity && defAreaId > 0)
                {
                    List<AreaEntity> areas = citys.get(cityPos).getAreas();
                    for (int k = 0; k < areas.size(); k++)
                    {
                        if (areas.get(k).getAreaId() == defAreaId)
                        {
                            areaPos = k;
                            break;
                        }
                    }
                }
            }
        }

        // On a later show, the listeners from the previous show are still attached, so detaching
        // them here keeps the position restore below from reaching onChanged.
        mViewProvince.removeChangingListener(this);
        mViewCity.removeChangingListener(this);
        mViewDistrict.removeChangingListener(this);

        provinceArray = getStringArrayByList(provinces);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, provinceArray));
        mViewProvince.setCurrentItem(provincePos);
        // true makes the cascade restore cityPos and areaPos instead of jumping to the first row.
        updateCities(true);

        // On every call, the listeners are attached only after the initial items are set. That
        // way those selections do not reach onChanged, which would reset city and district to the
        // first row.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
    }

    /**
     * 获取省市县信息
     */
    public void getProvinceCityAreaInfo() {
        // Posts to the province-list endpoint with no arguments through the owning BaseActivity's
        // service; the handler only acts on finish.
        MApiRequest request = MApiHelper.mapiPostArgs(mContext, "/system/getprovincelistbyorder_1_0.ashx", (String[]) null);
        ((BaseActivity)mContext).mapiService().exec(request,new RequestHandler<MApiRequest,MApiResponse>(){
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {

            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {

            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                JSONObject object = (JSONObject) mApiResponse.result();
                // The empty list is assigned first, so a JSONException leaves provinces empty
                // rather than null, and isHasData stays false.
                provinces=new ArrayList<ProvinceEntity>();
                try {
                    // The body field holds the province tree as a JSON string, with each province
                    // carrying its cities and each city its areas.
                    provinces=ProvinceEntity.parseProvinces(object.optString("body"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // If the current province has no cities or the current city has no areas, the
                // matching ID is 0. The stored IDs become the preselection for the next show.
                provinceId =provinces.get(mViewProvince.getCurrentItem()).getProvinceId();
                cityId=citys.isEmpty() ? 0 : citys.get(mViewCity.getCurrentItem()).getCityId();
                areaId=areas.isEmpty() ? 0 : areas.get(mViewDistrict.getCurrentItem()).getAreaId();
                mListener.AreaPick(this,provinceId,cityId,areaId,
                        mViewProvince.getSelectedItemText(),mViewCity.getSelectedItemText(),mViewDistrict.getSelectedItemText());
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 将实体类列表转换为string数组列表
     */
    private String[] getStringArrayByList(List<?> list) {
        // Picks each name by the entry's runtime type; an entry of any other type leaves a null
        // slot. For example, three cities give three city names.
        String[] arr = null;

        if ((list != null) && (list.size() > 0)) {
            arr = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);

                if (obj instanceof ProvinceEntity)
                    arr[i] = ((ProvinceEntity) obj).getProvinceName();
                else if (obj instanceof CityEntity)
                    arr[i] = ((CityEntity) obj).getCityName();
                else if (obj instanceof AreaEntity)
                    arr[i] = ((AreaEntity) obj).getAreaName();
            }
        }

        // A null or empty list yields a single blank row, so the wheel always has at least one
        // item.
        if (arr == null)
            arr = new String[]{""};

        return arr;
    }

    /**
     * Wheel positions computed by initData; they persist between shows.
     */
    int provincePos = 0, cityPos = 0, areaPos = 0;

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Moving the province wheel refills cities from the first row, which in turn refills
        // districts. Moving the city wheel refills only districts. A district move needs no work,
        // because confirm reads that wheel directly.
        if (wheel == mViewProvince) {
            updateCities(false);
        } else if (wheel == mViewCity) {
            updateAreas(false);
        } else if (wheel == mViewDistrict) {

        }
    }

    /**
     * 更新城市列表
     */
    private void updateCities(boolean flag) {

        if (citys == null)
            citys = new ArrayList<CityEntity>();
        else
            citys.clear();

        // If the selected province's city list is null, citys stays empty, and the city and
        // district wheels keep their previous adapters because neither is refilled.
        if (provinces.get(mViewProvince.getCurrentItem()).getCities() != null) {
            citys.addAll(provinces.get(mViewProvince.getCurrentItem()).getCities());

            cityArray = getStringArrayByList(citys);
            mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cityArray));

            // true restores the saved position during initData; false follows a user change of
            // province, so the city starts at its first row.
            if (flag) {
                mViewCity.setCurrentItem(cityPos);
            } else {
                mViewCity.setCurrentItem(0);
            }

            updateAreas(flag);
        }
    }

    /**
     * 更新地区列表
     */
    private void updateAreas(boolean flag) {
        if (areas == null)
            areas = new ArrayList<AreaEntity>();
        else
            areas.clear();

        // The emptiness check must come first, because getCurrentItem indexes citys.
        if (!citys.isEmpty() && citys.get(mViewCity.getCurrentItem()).getAreas() != null) {
            areas.addAll(citys.get(mViewCity.getCurrentItem()).getAreas());
            districtArray = getStringArrayByList(areas);
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext, districtArray));

            if (flag) {
                // Same choice as in updateCities: saved areaPos on restore, first row after the
                // user changes the city.
                mViewDistrict.setCurrentItem(areaPos);
            } else {
                mViewDistrict.setCurrentItem(0);
            }
        }
    }

    public interface AreaPickListener {
        /**
         * Receives the dialog itself plus the IDs and the wheel texts of the confirmed selection;
         * an ID is 0 when that level has no entries.
         */
        void AreaPick(ProvinceCityDistrictDialog pickerPopupWindow, int provinceId, int cityId, int areaId,
                      String provinceName, String cityName, String areaName);
    }

    @Override
    public void show() {
        // Before the data arrives, a loading toast is the only effect and the dialog stays closed.
        if (!isHasData()) {
            Toast.makeText(mContext, "数据正在加载中...", Toast.LENGTH_LONG).show();
        } else {
            // Each show rebuilds all three wheels from the stored IDs, so user scrolling that was
            // not confirmed is discarded.
            initData(provinceId, cityId, areaId);
            super.show();
        }
    }
}
