/*
 * A RecyclerView holder that looks up child views by id once and caches them in a SparseArray.
 * Every setter goes through findView, applies one property and returns the holder itself, so calls
 * can be chained, as in holder.setText(a, s).setVisible(b, false).
 */
package cn.dravadex.app.base.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 缓存视图容器
 */
@SuppressWarnings("unchecked")
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private SparseArray<View> views;

    public BaseViewHolder(View view) {
        super(view);
        rootView = view;
        this.views = new SparseArray<View>();
    }

    @SuppressWarnings("deprecation")
    public <T extends View> T findView(int viewId) {
        // A cached hit skips the tree search; a miss also stores null when the id is absent, so
        // that id is searched again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }

        // The cast is unchecked, so a wrong target type shows up as a ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    /**
     * 返回RootView
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 设置TextView文本
     */
    public BaseViewHolder setText(int viewId, Spanned value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * 设置ImageView资源
     */
    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(imageResId);
        return this;
    }

    /**
     * 设置ImageView图片
     */
    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = findView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 设置ImageView图片
     */
    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView imageView = findView(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置背景颜色
     */
    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 设置背景资源
     */
    public BaseViewHolder setBackgroundResource(int viewId, int backgroundResId) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundResId);
        return this;
    }

    /**
     * 设置文本颜色
     */
    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * 设置View的透明度（API11开始）
     */
    @SuppressLint("NewApi")
    public BaseViewHolder setAlpha(int viewId, float value) {
        // From API 11 the view's own alpha property is used. Older versions get a zero-length
        // AlphaAnimation whose fillAfter keeps the alpha applied after it ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }

    /**
     * 设置View是否可见
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Hiding uses GONE rather than INVISIBLE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 为TextView添加链接
     */
    public BaseViewHolder addLinks(int viewId) {
        TextView view = findView(viewId);
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // current text into links.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * 设置指定字体
     */
    public BaseViewHolder setTypeface(Typeface typeface, int... viewIds) {
        // With no ids passed, nothing is changed.
        for (int viewId : viewIds) {
            TextView view = findView(viewId);
            view.setTypeface(typeface);
            // ORing in the subpixel flag keeps whatever paint flags the view already had.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * 设置View标签
     */
    public BaseViewHolder setTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * 设置View标签
     */
    public BaseViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = findView(viewId);
        // Android's keyed setTag requires the key to be an application resource id and throws
        // otherwise.
        view.setTag(key, tag);
        return this;
    }

    /**
     * 设置ProgressBar进度
     */
    public BaseViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = findView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * 设置ProgressBar进度和最大值
     */
    public BaseViewHolder setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. For
        // example, with an old max of 100, a progress of 150 would be cut to 100 before a new max
        // of 200 arrived.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /**
     * 设置ProgressBar最大值
     */
    public BaseViewHolder setMax(int viewId, int max) {
        ProgressBar view = findView(viewId);
        view.setMax(max);
        return this;
    }

    /**
     * 设置RatingBar进度值
     */
    public BaseViewHolder setRating(int viewId, float rating) {
        RatingBar view = findView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * 设置RatingBar进度和最大值
     */
    public BaseViewHolder setRatingWithMax(int viewId, float rating, int max) {
        RatingBar view = findView(viewId);
        // Same order as setProgressWithMax, so the rating is applied against the new max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * 设置CheckView状态
     */
    public BaseViewHolder setChecked(int viewId, boolean checked) {
        // Any view implementing Checkable works here, such as CheckBox or a custom checkable
        // layout.
        Checkable view = findView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * 设置单击事件
     */
    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置触摸事件
     */
    public BaseViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    /**
     * 设置长按事件
     */
    public BaseViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }


}
