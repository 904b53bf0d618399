/*
 * Starts the system camera or gallery picker for an Activity and, when the result comes back,
 * turns the chosen image into a downscaled, recompressed JPEG file plus a bitmap. A caller first
 * runs a doTakePhoto or doChoosePhoto overload, which sets the shared FILENAME and optional
 * ImageView, then passes its onActivityResult arguments to the ResultCallback from setCallback on
 * the same instance, so that FILENAME and the folders still match. Files go under FOLDER_BASE on
 * external storage when it is mounted, otherwise under the /data/data/<package>/ path built in the
 * constructor. CompressFileToSmallFile and getBitmapByUri repeat the same scale-then-compress
 * steps for callers that already have a path or URI.
 */
package cn.dravadex.app.imagepicker.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.modules.common.activity.TakePhotoActivity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class ChoosePhoto {

	/**
	 * 拍照
	 */
	public static final int PHOTOHRAPH = 10001;

	public static final int PHOTOZOOM = 10002; // 去系统相册的request

	public static final int PHOTORESOULT = 10003;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Absolute external storage root ending in a separator, so every path here is plain
	 * concatenation: root + FOLDER_BASE + FILENAME.
	 */
	private final String SDCARDROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	private String FOLDER_BASE;

	/**
	 * Name of both the camera output and the rewritten upload file; getResult reads it again, so
	 * it must not change between starting a request and handling its result.
	 */
	private String FILENAME;

	private ImageView imageView = null; // 需要加载图片的imageView

	/**
	 * Kept between calls and reset only on the camera paths, so for a requestCode other than
	 * PHOTOHRAPH or PHOTOZOOM getResult processes the URI left by an earlier call.
	 */
	private Uri imguri = null; // 获取到的图片的URI

	private String filename = "";

	File picture; // 保存拍照的图片

	String APP_PACKAGE;

	Activity activity;
	/**
	 * Starts as /data/data/ and gets the package directory appended once in the constructor; used
	 * whenever external storage is not mounted.
	 */
	private String systemDataPath = (File.separator + "data" + File.separator
			+ "data" + File.separator);// 系统的data文件夹
	private String uploadImgPath = "";

	/**
	 * Full path handed to the camera by the last doTakePhoto().
	 */
	public String takePhotoPath = "";

	/**
	 * @param activity
	 * @param FOLDER_BASE
	 *            存放图片的文件夹 该方法只转回图片
	 */
	public ChoosePhoto(Activity activity, String FOLDER_BASE) {
		this.activity = activity;
		this.FOLDER_BASE = FOLDER_BASE + File.separator;
		this.FILENAME = "tmp.jpeg";
		this.imageView = null;

		// The lookup of the app's own package; on failure the fallback folder name is used and the
		// user is told through showToast.
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (packageInfo != null) {
			this.APP_PACKAGE = packageInfo.packageName + File.separator;
		} else {
			this.APP_PACKAGE = "MyApp" + File.separator;
			showToast(activity,"未获取到应用包名,将图片存到默认的文件夹/data/data/MyApp/image中");
		}

		// Runs once per instance, after APP_PACKAGE is set, so the path ends in the package folder
		// plus a separator.
		systemDataPath += APP_PACKAGE;
		// Only the external folder is created; the systemDataPath folder is not made here.
		CreatFile(); // 创建存放图片的文件夹
	}

	/**
	 * @param activity
	 * @param FOLDER_BASE
	 *            存放图片的文件夹
	 * @param imageView
	 *            回传图片的显示
	 */
	public ChoosePhoto(Activity activity, String FOLDER_BASE,
			ImageView imageView) {
		this.activity = activity;
		this.FOLDER_BASE = FOLDER_BASE + File.separator;
		this.FILENAME = "tmp.jpeg";
		this.imageView = null;
		this.imageView = imageView;

		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (packageInfo != null) {
			this.APP_PACKAGE = packageInfo.packageName + File.separator;
		} else {
			this.APP_PACKAGE = "MyApp" + File.separator;
			showToast(activity,"未获取到应用包名,将图片存到默认的文件夹/data/data/MyApp/image中");
		}

		systemDataPath += APP_PACKAGE;
		CreatFile(); // 创建存放图片的文件夹
	}
	
	/**
	 * Shows the message only when the Activity is a BaseActivity; other Activities get no
	 * feedback, and a Context that is not an Activity fails on the cast.
	 */
	private void showToast(Context context,String msg){
		Activity activity = (Activity) context;
		if(activity instanceof BaseActivity){
			((BaseActivity)activity).showToast(msg);
		}
	}

	/**
	 * 删除文件
	 */
	public void DeleteFile(File f) {
		if (f != null) {
			f.delete();
		}
	}

	/**
	 * 删除列表中的图片文件
	 */
	public void ClearImage(ArrayList<File> image) {
		for (int i = 0; i < image.size(); i++) {
			File f = image.get(i);
			f.delete();
		}
	}

	/**
	 * 执行拍照
	 * 
	 * @param filename
	 */
	public void doTakePhoto(String filename, ImageView imageView) {
		this.imageView = null;
		// For example "head" becomes "head.jpeg".
		this.FILENAME = filename + ".jpeg";
		this.imageView = imageView;
		doTakePhoto();
	}

	/**
	 * 执行拍照
	 * 
	 * @param filename
	 */
	public void doTakePhoto(String filename) {
		// Drops any ImageView kept from an earlier request, so this result updates no view.
		this.imageView = null;
		this.FILENAME = filename + ".jpeg";
		doTakePhoto();
	}
	
	public void doTakePhoto() {
		// The old file is deleted first because getResult decides whether a photo was taken by
		// checking that this file exists; a leftover capture would otherwise pass as new.
		picture = new File(SDCARDROOT + FOLDER_BASE + this.FILENAME);// 获取拍照之后的图片
		if (picture != null) {
			picture.delete();
		}
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 调用android自带的照相功能
		// getResult repeats this check to find the file, so if the mount state changes between the
		// two calls it looks in the other folder.
		if (isSDCardAvailable()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(SDCARDROOT + FOLDER_BASE, FILENAME)));// 将拍照图片的Uri传递给相机
			takePhotoPath = SDCARDROOT + FOLDER_BASE + FILENAME;
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(systemDataPath, FILENAME)));// 将拍照图片的Uri传递给相机
			takePhotoPath = systemDataPath + FILENAME;
		}
		activity.startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * The app's own camera screen (TakePhotoActivity); it answers the photo's path ("photoPath")
	 * under PHOTOHRAPH.
	 */
	public void dispatchTakePictureIntent() {
		// This returns under PHOTOHRAPH, so getResult treats it like the camera and looks for
		// FILENAME on disk rather than reading an extra from the Intent.
		activity.startActivityForResult(new Intent(activity, TakePhotoActivity.class), PHOTOHRAPH);
	}

	/**
	 * 执行选择相册
	 * 
	 * @param filename
	 */
	public void doChoosePhoto(String filename, ImageView imageView) {
		this.imageView = null;
		this.FILENAME = filename + ".jpeg";
		this.imageView = imageView;
		doChoosePhoto();
	}

	/**
	 * 执行选择相册
	 * 
	 * @param filename
	 */
	public void doChoosePhoto(String filename) {
		this.imageView = null;
		this.FILENAME = filename + ".jpeg";
		doChoosePhoto();
	}

	public void doChoosePhoto() {
		// Only the external copy is removed; a file under systemDataPath stays until it is
		// overwritten.
		picture = new File(SDCARDROOT + FOLDER_BASE + FILENAME);// 删除之前保存的图片
		if (picture != null) {
			picture.delete();
		}
		// ACTION_PICK on the external images table; the picked item's URI comes back as the result
		// Intent's data.
		Intent intent1 = new Intent(Intent.ACTION_PICK, null);
		intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		activity.startActivityForResult(intent1, PHOTOZOOM);
	}

	/**
	 * 获取图片的回调
	 */
	public interface ResultCallback {
		HashMap<String, Object> getResult(int requestCode, int resultCode,
				Intent intent);
	}

	/**
	 * The returned callback reads and changes this instance's fields, so it must be used with the
	 * same ChoosePhoto that started the request.
	 */
	public ResultCallback setCallback() {
		return new ResultCallback() {

			@Override
			public HashMap<String, Object> getResult(int requestCode,
					int resultCode, Intent intent) {
				if (requestCode == PHOTOHRAPH) {
					if (isSDCardAvailable()) {
						// A result that is not OK counts as no photo. Otherwise the file existence
						// check decides.
						if (resultCode != Activity.RESULT_OK) {
							showToast(activity, "您没有拍照图片");
							return null;
						}

						File newFile = new File(SDCARDROOT + FOLDER_BASE
								+ FILENAME);
						if (!newFile.exists()) {
							showToast(activity, "您没有选择拍照图片");
							imguri = null;
							return null;
						}
						imguri = Uri.fromFile(newFile);
						filename = FILENAME;
					} else {
						// Without external storage the result code is not checked; only the
						// existence of the file decides.
						File newFile = new File(systemDataPath + FILENAME);
						if (!newFile.exists()) {
							showToast(activity, "您没有选择拍照图片");
							imguri = null;
							return null;
						}
						imguri = Uri.fromFile(newFile);
						filename = FILENAME;
					}
				}
				if (requestCode == PHOTOZOOM) {
					if (intent == null) {
						showToast(activity, "您没有选择相册图片");
						return null;
					} else {
						imguri = intent.getData();
						if (imguri == null) {
							showToast(activity, "您没有选择相册图片");
							return null;
						}
						// Takes the last path segment, e.g. "/external/images/media/42" gives
						// "42".
						filename = imguri.getPath().substring(
								imguri.getPath().lastIndexOf("/") + 1);
						String lowerName = filename.toLowerCase(Locale.US);
						// The second test covers the first, so any name containing "jpeg" is kept;
						// "42" or "IMG_1.jpg" is replaced by FILENAME.
						if (!lowerName.contains(".jpeg")
								&& !lowerName.contains("jpeg")) {
							filename = FILENAME;
						}
					}
				}

				if (imguri == null) {
					showToast(activity,"您没有选择图片");
				} else {
					try {
						ContentResolver resolver = activity
								.getContentResolver();
						// The resolver opens both the file URI from the camera and the content URI
						// from the gallery.
						InputStream inputStream = resolver.openInputStream(Uri
								.parse(imguri.toString()));// 获取图片的inputStream
						// The whole image is read into memory once so the same bytes can be
						// decoded twice, first for bounds and then for pixels.
						byte[] data = readStream(inputStream);
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opts);
						opts.inJustDecodeBounds = false;
						opts.inPreferredConfig = Bitmap.Config.RGB_565;
						// Sample size follows the width against 320: a 1280-wide image gives 4.0
						// and inSampleSize 4; 400 gives 1.25, below 1.4, so 1; 480 gives 1.5, cast
						// to 1.
						float scale = opts.outWidth / 320f;
						scale = scale < 1.4 ? 1 : scale;
						opts.inSampleSize = (int) (scale);// 设置图片压缩的参数
						Bitmap myBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opts);

						// Keeps the dimensions from the sampled decode and only lowers JPEG
						// quality.
						Bitmap uploadBitmap = compressImage(myBitmap);
						// Orientation is read from the source before the file is rewritten.
						Bitmap rotatedBitmap = postRotateBitmap(imguri.getPath(),
								uploadBitmap);
						File uploadFile = null;
						if (!isSDCardAvailable()) {
							// The compressed, unrotated bitmap overwrites FILENAME in the chosen
							// folder; for a camera result this replaces the captured file itself.
							uploadImgPath = systemDataPath + FILENAME;
							uploadFile = new File(uploadImgPath);
							uploadFile.createNewFile();
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(uploadFile));
							uploadBitmap.compress(Bitmap.CompressFormat.JPEG,
									100, bos);
							bos.flush();
							bos.close();
						} else {
							uploadImgPath = SDCARDROOT + FOLDER_BASE + FILENAME;
							uploadFile = new File(uploadImgPath);
							uploadFile.createNewFile();
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(uploadFile));
							uploadBitmap.compress(Bitmap.CompressFormat.JPEG,
									100, bos);
							bos.flush();
							bos.close();
						}

						// Orientation was read from the source before it was rewritten. The rotation
						// applies only to the returned bitmap, not to that file.
						if (uploadBitmap != null) {
							// From here the map and the ImageView get the rotated bitmap, while
							// the file keeps the unrotated pixels.
							uploadBitmap = rotatedBitmap;
							if (imageView != null) {// 将图片显示到控件
								imageView.setVisibility(View.VISIBLE);
								imageView.setImageBitmap(uploadBitmap);
								// The view is forgotten so later results don't update it unless it
								// is passed again.
								imageView = null;
							}

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("filePath", uploadImgPath);
							map.put("file", uploadFile);
							map.put("bitmap", uploadBitmap);
							return map;
						}
					} catch (Exception e) {
						// Any failure while reading, decoding or writing ends in the null return
						// below.
						e.printStackTrace();
					}

				}
				return null;
			}
		};
	}

	/**
	 * 压缩图片
	 * 
	 * @param image
	 * @return
	 */
	public Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 81;
		// Integer division means the loop runs while the data is 101 KB or more; quality steps 81,
		// 71, ... 1, so at most nine more passes, and after quality 1 the result is kept even if
		// still larger.
		while (options > 0 && baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// Decoding the JPEG bytes back gives a bitmap of the same size whose pixels carry the
		// chosen quality loss.
		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		return bitmap;
	}

	public boolean isSDCardAvailable() {
		String sdStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as unavailable.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1, then closes the stream it was given.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * 创建存放图片的文件夹
	 */
	private void CreatFile() {
		File file = new File(SDCARDROOT + FOLDER_BASE);
		if (!file.exists()) { // 检查父目录是否建立
			try {
				// mkdirs builds the whole chain of missing folders; a failure leaves no folder and
				// is not reported.
				file.mkdirs();// 建立目录
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 按照图片的EXIF方向信息旋转图片
	 * 
	 * @param p
	 * @param bitmap
	 * @return
	 */
	public Bitmap postRotateBitmap(final String p, final Bitmap bitmap) {
		// When no rotation is needed the input bitmap itself is returned, not a copy.
		int position = getExifOrientation(p);
		Bitmap b = bitmap;
		if (position != 0) {
			final Matrix matrix = new Matrix();
			final int height = bitmap.getHeight();
			final int width = bitmap.getWidth();
			matrix.postRotate(position);
			// For 90 or 270 degrees the new bitmap's width and height are swapped relative to the
			// source.
			b = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		return b;
	}

	private int getExifOrientation(final String dest) {
		int rotate = 0;
		ExifInterface exif = null;
		try {
			// A path that names no readable file, such as the path part of a content URI, throws
			// here and gives rotation 0.
			exif = new ExifInterface(dest);
		} catch (final IOException e) {
			exif = null;
		}
		if (exif != null) {
			final int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					-1);
			if (ori != -1) {
				// Only the three plain rotations map to degrees; mirrored, normal or missing
				// values leave 0.
				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				}
			}
		}
		return rotate;
	}

	/**
	 * 将选取到的图片压缩至小图
	 * 
	 * @param imgPath
	 * @return 已压缩完成的小图
	 */
	public File CompressFileToSmallFile(String imgPath) {
		File tempsmall = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// Same bounds-then-scale rule as getResult, read from a file path, with no EXIF
			// rotation applied.
			NBSBitmapFactoryInstrumentation.decodeFile(imgPath, opts);
			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			float scale = opts.outWidth / 320f;
			scale = scale < 1.4 ? 1 : scale;
			opts.inSampleSize = (int) (scale);// 设置图片压缩的参数
			Bitmap myBitmap = NBSBitmapFactoryInstrumentation.decodeFile(imgPath, opts);
			Bitmap uploadBitmap = compressImage(myBitmap);
			if (!isSDCardAvailable()) {// 判斷sd卡是否有效
				File uploadPath = new File(systemDataPath+"mytemp");
				if (!uploadPath.exists()) {
					// mkdir makes only the last folder level, so its parent must already exist.
					uploadPath.mkdir();
				}
				// A random UUID name keeps repeated calls from overwriting each other's files.
				String smallPath = systemDataPath+"mytemp/" + UUID.randomUUID().toString() + ".jpg";
				tempsmall = new File(smallPath);
				tempsmall.createNewFile();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(tempsmall));
				uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			} else {
				File uploadPath = new File(SDCARDROOT + FOLDER_BASE);
				if (!uploadPath.exists()) {
					uploadPath.mkdir();
				}
				String smallPath = SDCARDROOT + FOLDER_BASE
						+ UUID.randomUUID().toString() + ".jpg";
				tempsmall = new File(smallPath);
				tempsmall.createNewFile();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(tempsmall));
				uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			}

		} catch (Exception e) {
			// Any failure, including a partly written file, gives null.
			tempsmall = null;
		}
		return tempsmall;
	}
	
	/**
	 * imgURI is opened through the ContentResolver while imgPath is only used to read EXIF
	 * orientation; the result is null on failure.
	 */
	public Bitmap getBitmapByUri(String imgURI,String imgPath){
		Bitmap bitmap = null;
		try {
			ContentResolver resolver = activity
					.getContentResolver();
			InputStream inputStream = resolver.openInputStream(Uri
					.parse(imgURI));// 获取图片的inputStream
			byte[] data = readStream(inputStream);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opts);
			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			float scale = opts.outWidth / 320f;
			scale = scale < 1.4 ? 1 : scale;
			opts.inSampleSize = (int) (scale);// 设置图片压缩的参数
			Bitmap myBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opts);
	
			Bitmap uploadBitmap = compressImage(myBitmap);
	
			if (uploadBitmap != null) {
				bitmap = postRotateBitmap(imgPath,
						uploadBitmap);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
