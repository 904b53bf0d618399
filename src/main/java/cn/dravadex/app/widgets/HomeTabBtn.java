/*
 * Bottom tab button that builds an icon, a title and a badge from the widget_tabbtn layout and
 * recolours them when its checked state changes. It is set up either from local drawable resources
 * through setIconsAndTitle or from a TabEntity.TabItem through setValues. Both setup methods reset
 * the button to unchecked, and whether tabItem is null decides which source setChecked draws from.
 */
package cn.dravadex.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapUtil;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.entity.TabEntity;

public class HomeTabBtn extends LinearLayout {

    private String title;
    private boolean checked;
    private int normalIconRes, checkedIconRes;
    private String normalIconUrl, checkedIconUrl, normalTextColor, checkedTextColor;
    private TabEntity.TabItem tabItem;
    private ImageView iconView;
    private TextView titleView;
    private A_Badge badgeView;
    /**
     * Kept so that setChecked can look up colour resources in the local-resource branch.
     */
    private Context context;

    public HomeTabBtn(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent, then added as the only child of this LinearLayout, so the
        // findViewById calls below reach its views.
        View root = mInflater.inflate(R.layout.widget_tabbtn, null);
        addView(root);

        iconView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_text);
        badgeView = (A_Badge) findViewById(R.id.wgt_badge);

        this.context = context;
    }

    /**
     * Stores the drawable ids for both states and the title, then forces the unchecked look.
     */
    public void setIconsAndTitle(int normalIconRes, int checkedIconRes, String title) {
        this.normalIconRes = normalIconRes;
        this.checkedIconRes = checkedIconRes;
        this.title = title;
        titleView.setText(title);
        setChecked(false);
    }
    public void showBadge(String badgeValue){
        badgeView.show(badgeValue,true);
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Tabs configured from a TabItem use downloaded icons and colours; otherwise local resources
        if (tabItem != null) {
            if (checked) {
                iconView.setImageBitmap(BitmapUtil.loadBitmap(checkedIconUrl));
                // Color.parseColor throws IllegalArgumentException if the stored colour string is
                // not a valid colour.
                titleView.setTextColor(Color.parseColor(checkedTextColor));
            } else {
                iconView.setImageBitmap(BitmapUtil.loadBitmap(normalIconUrl));
                titleView.setTextColor(Color.parseColor(normalTextColor));
            }
        } else {
            if (checked) {
                iconView.setImageResource(checkedIconRes);
                titleView.setTextColor(context.getResources().getColor(R.color.content_checked));
            } else {
                iconView.setImageResource(normalIconRes);
                titleView.setTextColor(context.getResources().getColor(R.color.content_color));
            }
        }
    }

    public void setValues(TabEntity.TabItem tab) {
        this.checkedIconUrl = tab.getCheckedIconUrl();
        this.normalIconUrl = tab.getNormalIconUrl();
        this.normalTextColor = tab.getNormalTextColor();
        this.checkedTextColor = tab.getCheckedTextColor();
        this.title = tab.getTitle();
        // Assigned before setChecked runs, so the first refresh already uses the URL fields stored
        // just above.
        this.tabItem = tab;
        titleView.setText(title);
        setChecked(false);
    }
}
