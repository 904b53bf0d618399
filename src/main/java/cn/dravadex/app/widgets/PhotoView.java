package cn.dravadex.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture fitted to the view that answers taps and double taps (zoom) through its attacher.
 */
public class PhotoView extends ImageView {
	public final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		attacher = new PhotoViewAttacher(this);
	}
}
