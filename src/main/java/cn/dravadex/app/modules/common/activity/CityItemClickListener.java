package cn.dravadex.app.modules.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

/**
 * A tap on a city of A_CityActivity: the city (with the province the list is for) becomes the
 * session's current city and goes back to the caller as the "City" extra.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
    private final A_CityActivity activity;

    CityItemClickListener(A_CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityEntity city = activity.cities.get(position);
        city.setProvinceId(activity.provinceId);
        AppSession.getInstance().setCurrentCity(activity, city);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("City", city));
        activity.finish();
    }
}
