/*
 * Binds CityEntity items to rows of the city list in A_ProvinceActivity. Tapping a city name
 * stores that city as the session's current city and closes the activity.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.adapter.ListItemHolder;
import cn.dravadex.app.base.adapter.SimpleListAdapter;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

class CityPickerAdapter extends SimpleListAdapter<Object> {
    /**
     * Activity to finish once a city is chosen.
     */
    final A_ProvinceActivity activity;

    /**
     * The list is passed through unchanged. convert casts every item to CityEntity, so the list
     * must hold only CityEntity objects.
     */
    CityPickerAdapter(final A_ProvinceActivity cityPickerActivity, final Context context, final int layoutId, final List list) {
        super(context, layoutId, list);
        this.activity = cityPickerActivity;
    }

    @Override
    public void convert(final ListItemHolder listItemHolder, final Object item, final int position) {
        final TextView letterView = (TextView)listItemHolder.findView(R.id.tvLetter);
        final TextView nameView = (TextView)listItemHolder.findView(R.id.tvName);
        final View bottomLine = listItemHolder.findView(R.id.line_bottom);
        final CityEntity cityEntity = (CityEntity)item;
        nameView.setText(cityEntity.getCityName());
        // Set on every bind so every row hides the letter header and shows the bottom divider.
        letterView.setVisibility(View.GONE);
        bottomLine.setVisibility(View.VISIBLE);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Saved before finish so the session already holds the chosen city when the
                // activity closes.
                AppSession.getInstance().setCurrentCity(context, cityEntity);
                CityPickerAdapter.this.activity.finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
