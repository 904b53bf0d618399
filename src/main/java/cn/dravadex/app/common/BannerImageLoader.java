package cn.dravadex.app.common;

import android.content.Context;
import android.widget.ImageView;

import com.kotlin.base.ext.ViewExtKtKt;
import com.youth.banner.loader.ImageLoader;

/**
 * Fills a banner page with its picture: a URL or a drawable id.
 */
public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ViewExtKtKt.loadUrl(imageView, path);
    }
}
