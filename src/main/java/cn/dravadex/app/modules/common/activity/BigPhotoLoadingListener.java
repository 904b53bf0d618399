package cn.dravadex.app.modules.common.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.dravadex.app.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Loading of a large picture: the spinner turns while it loads; once it is there it replaces the
 * small picture shown meanwhile. A picture that can't be had leaves the small one.
 */
final class BigPhotoLoadingListener implements ImageLoadingListener {
	private final ProgressBar progressBar;
	private final ImageView image;
	private final View page;

	BigPhotoLoadingListener(SeeBigPhotosActiviy.BigPhotoPagerAdapter adapter, ProgressBar progressBar, ImageView image,
			ViewGroup container, int position, View page) {
		this.progressBar = progressBar;
		this.image = image;
		this.page = page;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		page.findViewById(R.id.smallImage).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		progressBar.setVisibility(View.GONE);
	}
}
