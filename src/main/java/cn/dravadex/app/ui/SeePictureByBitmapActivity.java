/*
 * Pages through the bitmap list the application holds, with one page dot per bitmap up to nine,
 * and shows a toast when there is no list. onDestroy empties the list it took and clears the
 * application's reference, so the bitmaps must be handed to the application again before this
 * screen is opened another time.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;

import java.util.ArrayList;

public class SeePictureByBitmapActivity extends BaseActivity implements View.OnClickListener{

    ArrayList bitmaps;
    ViewPager viewPager;
    LinearLayout dotsLayout;
    private AppApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.seebigphoto_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.llDotsView);

        app = (AppApplication)getApplication();

        bitmaps = app.getBitmaps();

        if (bitmaps != null) {

            Log.i("bitmaps", new StringBuilder(String.valueOf(bitmaps.size())).toString());
            // Hides the dots the list leaves unused. With 9 or more bitmaps, none are hidden.
            for(int i = bitmaps.size();i<9;i++){
                    dotsLayout.getChildAt(i).setVisibility(View.GONE);
            }
                dotsLayout.setVisibility(View.VISIBLE);
            BitmapPagerAdapter mAdapter = new BitmapPagerAdapter(this);
            viewPager.setAdapter(mAdapter);

            viewPager.setOnPageChangeListener(new BitmapPageChangeListener(this));
        }else{
            UiUtils.showToast(this, "图片获取失败");
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is emptied before the application's reference is dropped. The null check covers
        // the toast path, where no list was found.
        if (bitmaps != null)
            bitmaps.clear();
        app.setBitmaps(null);
    }
}
