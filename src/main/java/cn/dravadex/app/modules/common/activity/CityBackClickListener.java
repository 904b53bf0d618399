package cn.dravadex.app.modules.common.activity;

import android.view.View;

/**
 * Back button of A_CityActivity: closes it without a result.
 */
class CityBackClickListener implements View.OnClickListener {
    private final A_CityActivity activity;

    CityBackClickListener(A_CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
