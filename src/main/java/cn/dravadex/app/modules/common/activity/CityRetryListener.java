package cn.dravadex.app.modules.common.activity;

import android.view.View;

/**
 * Tap on A_CityActivity's error view: loads the cities again.
 */
class CityRetryListener implements View.OnClickListener {
    private final A_CityActivity activity;

    CityRetryListener(A_CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadCities();
    }
}
