/*
 * Shows the image URLs passed in the starting intent in a ViewPager with a row of page dots, and
 * puts the picture at the chosen position first. onCreate reads the list and position, hides the
 * dots the list does not fill, reorders the list, takes the application's bitmap list and attaches
 * the pager adapter and page listener. onDestroy drops the application's bitmap list.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppApplication;

import java.util.ArrayList;

/**
 * 查看图片列表，所选位置的图片排在首位
 */
public class SeePictureActivity extends BaseActivity implements View.OnClickListener{

    ArrayList bitmaps, imageUrls;
    ViewPager viewPager;
    LinearLayout dotsLayout;
    AppApplication app;

    int position;
    String currentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.seebigphoto_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.llDotsView);
        app = (AppApplication)getApplication();
        imageUrls = getIntent().getStringArrayListExtra("imageUrls");
        position = getIntent().getIntExtra("position", 0);

        if (imageUrls != null) {
            // The dots layout must hold at least nine children. Every dot from the list size up to
            // the ninth is hidden, so 4 URLs leave dots 0 to 3 showing, and 9 or more hide none.
            for(int i = imageUrls.size();i<9;i++){
                dotsLayout.getChildAt(i).setVisibility(View.GONE);
            }
            dotsLayout.setVisibility(View.VISIBLE);

            // Moves the chosen URL to the front and keeps the rest in order: position 2 of [a, b,
            // c, d] gives [c, a, b, d]. A position past the end leaves the list as it came.
            if(position<imageUrls.size())
            {
                currentUrl = (String) imageUrls.get(position);
                imageUrls.remove(position);
                ArrayList newImageUrls = new ArrayList();
                newImageUrls.add(currentUrl);
                newImageUrls.addAll(imageUrls);
                imageUrls = newImageUrls;
            }

            bitmaps = app.getBitmaps();

            PicturePagerAdapter mAdapter = new PicturePagerAdapter(this);
            viewPager.setAdapter(mAdapter);

            viewPager.setOnPageChangeListener(new PicturePageChangeListener(this));

        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {

        app.setBitmaps(null);

        super.onDestroy();
    }
}
