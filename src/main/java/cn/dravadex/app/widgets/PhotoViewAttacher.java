package cn.dravadex.app.widgets;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The touch handling of a PhotoView: a tap on the picture reports where on it (as fractions of its
 * width and height), a tap beside it reports the view point, and a double tap zooms the picture in
 * twice about the tapped point or back to fit.
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector detector;
	private OnMatrixChangedListener matrixListener;
	private OnPhotoTapListener photoTapListener;
	private OnViewTapListener viewTapListener;
	private boolean zoomed;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		detector = new GestureDetector(imageView.getContext(), this);
		imageView.setOnTouchListener(this);
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		matrixListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	/** Where the picture is drawn in the view, or null without a picture. */
	public RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null)
			return null;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		imageView.getImageMatrix().mapRect(rect);
		rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
		return rect;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		RectF rect = getDisplayRect();
		if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
			photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
		} else if (viewTapListener != null) {
			viewTapListener.onViewTap(imageView, e.getX(), e.getY());
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		zoomed = !zoomed;
		imageView.setPivotX(e.getX());
		imageView.setPivotY(e.getY());
		imageView.setScaleX(zoomed ? 2f : 1f);
		imageView.setScaleY(zoomed ? 2f : 1f);
		if (matrixListener != null && getDisplayRect() != null)
			matrixListener.onMatrixChanged(getDisplayRect());
		return true;
	}
}
