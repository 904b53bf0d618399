/*
 * Shows up to nine thumbnails in a three-by-three grid and opens a full picture viewer when one is
 * tapped. The constructor fills viewlist with nine ImageViews in row order, three per inflated
 * row. show() then binds the first images to those slots, hides whole rows that have no image, and
 * hides the widget itself when the input is unusable.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.activity.SeePictureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 三行三列的ImageView
 */
public class A_ImagesTable extends LinearLayout {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Index 0-8 in row order: index i sits in row i / 3, column i % 3.
     */
    private List<ImageView> viewlist;//图片的集合

    /**
     * Used by show() to detect the first slot of a row.
     */
    private int column = 3;//每行三个

    public A_ImagesTable(Context Ctx, AttributeSet attrs) {
        super(Ctx, attrs);
        this.mContext = Ctx;
        viewlist = new ArrayList<ImageView>();
        mLayoutInflater = LayoutInflater.from(mContext);
        setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 3; i++) {
            View view = (View) mLayoutInflater.inflate(R.layout.a_wgt_images_table, null);
            viewlist.add((ImageView) view.findViewById(R.id.iv_1));
            viewlist.add((ImageView) view.findViewById(R.id.iv_2));
            viewlist.add((ImageView) view.findViewById(R.id.iv_3));
            addView(view);
        }
    }

    public void show(final List<String> smallList, final List<String> bigList,
                     BitmapManager bmpManager, Boolean onclick) {
        // The thumbnail and full-size lists must pair up by index, since the viewer receives both
        // and a tap passes one shared position.
        if (StringUtils.isEmptyList(smallList) || smallList.size() != bigList.size()) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        int unSee = View.VISIBLE;
        // Only the first nine entries can be shown; the viewer still gets the full lists.
        for (int i = 0; i < 9; i++) {
            final ImageView iv = viewlist.get(i);
            if (i < smallList.size()) {
                final String imgUrl = smallList.get(i);
                iv.setVisibility(View.VISIBLE);
                bmpManager.loadBitmap(imgUrl, iv);
                if (onclick) {
                    final int postion = i;
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, SeePictureActivity.class);
                            intent.putExtra("position", postion);
                            intent.putStringArrayListExtra("smallList", (ArrayList<String>) smallList);
                            intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) bigList);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    iv.setOnClickListener(null);
                }
            } else {
                // unSee turns GONE at the first empty slot that starts a row and stays GONE. With
                // 4 images, slots 4 and 5 stay VISIBLE but empty, keeping the row's three columns.
                // Slots 6, 7 and 8 are GONE, which collapses the third row.
                if(i%column==0)
                    unSee = View.GONE;
                iv.setVisibility(unSee);
            }
        }
    }
}
