package cn.dravadex.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Bitmap shaping for avatars.
 */
public class BitmapUtil {
	/**
	 * The largest centred square of the bitmap.
	 */
	public static Bitmap cropSquare(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}

	/**
	 * The bitmap scaled to width x height with corners of the given radius cut round; a radius of
	 * half the width gives a circle.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int width, int height, float radius) {
		if (bitmap == null || width <= 0 || height <= 0)
			return null;
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(out).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return out;
	}

	/**
	 * Frees the bitmap the image view shows and leaves the view empty.
	 */
	public static void recycle(ImageView view) {
		Drawable drawable = view.getDrawable();
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			((BitmapDrawable) drawable).getBitmap().recycle();
	}
}
