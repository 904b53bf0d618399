/*
 * Renders the Mine screen's menu from a JSON array of menu entries. Each row shows a name, either
 * a downloaded image or a font icon, and a count badge. The context must be the Mine activity,
 * which handles taps through openUrlFromJson with the entry's JSON. Binding an entry whose
 * menutype is 0 also writes its count into the session shopping cart, so getView has that side
 * effect.
 */
package cn.dravadex.app.modules.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.mine.activity.A_MineActivity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.widget.A_Badge;
import com.dravadex.supplier.widget.IconTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineMenuAdapter extends BaseAdapter {

    private Context context;
    private A_MineActivity activity;
    private JSONArray menuArray;

    private BitmapManager bitmapManager;

    public MineMenuAdapter(Context context, JSONArray menuArray) {
        this.context = context;
        this.activity = (A_MineActivity) this.context;
        this.menuArray = menuArray;

        // The default background bitmap is decoded once and given to BitmapManager as the
        // placeholder for images that are still loading.
        bitmapManager = new BitmapManager(this.context, NBSBitmapFactoryInstrumentation.decodeResource(this.context.getResources(), R.drawable.def_bg));
    }

    @Override
    public int getCount() {
        return menuArray == null ? 0 : menuArray.length();
    }

    @Override
    public Object getItem(int i) {
        // Rows are read straight from the JSON array, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MenuViewHolder holder = null;
        if (view == null) {
            holder = new MenuViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_maintaince_self_project_item, null);
            holder.imageView = (ImageView) view.findViewById(R.id.imgProject);
            holder.nameView = (TextView) view.findViewById(R.id.tvProject);
            holder.badgeView = (A_Badge) view.findViewById(R.id.wgt_badge);
            holder.iconTextView = (IconTextView) view.findViewById(R.id.tv_font);
            view.setTag(holder);
        } else {
            holder = (MenuViewHolder) view.getTag();
        }

        // optJSONObject returns null for a non-object entry. Such a row is returned as inflated or
        // recycled, without rebinding and without a new click listener.
        final JSONObject menu = menuArray.optJSONObject(i);
        if (menu != null) {
            // Runs on every bind, so scrolling an entry with menutype 0 back into view writes its
            // count into the cart again.
            if (menu.optInt("menutype") == 0) {
                AppSession.getInstance().getShoppingCart(context).setShoppingCartCount(menu.optInt("count"));
            }
            holder.nameView.setText(menu.optString("menuName"));
            String iconId = menu.optString("menuIconId");
            // An empty menuIconId means the entry uses the image URL in menuPhoto. Otherwise the
            // id text is drawn by the icon-font view at 30sp. In the icon case the image is
            // INVISIBLE rather than GONE, so it still takes up its space.
            if (StringUtils.isEmpty(iconId)) {
                bitmapManager.loadBitmap(menu.optString("menuPhoto"), holder.imageView);
                holder.iconTextView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.iconTextView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.iconTextView.setText(iconId);
                // Color.parseColor throws IllegalArgumentException when menuIconColor is missing
                // or is not a valid colour string.
                holder.iconTextView.setTextColor(Color.parseColor(menu.optString("menuIconColor")));
                holder.iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            }

            // The count is passed to the badge as the raw string from the entry.
            holder.badgeView.showNums(menu.optString("count"));

            // The whole row is clickable, and the listener is replaced on each bind so that a
            // recycled row opens its current entry.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    activity.openUrlFromJson(menu);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        return view;
    }

    private class MenuViewHolder {
        private ImageView imageView;
        private TextView iconTextView;
        private TextView nameView;
        private A_Badge badgeView;
    }
}
