/*
 * Lets the user choose images from device storage up to a limit, showing a grid of all images and
 * a horizontal strip of chosen thumbnails. onCreate reads the limit ("size") and the already
 * chosen paths ("dataList") from the intent, starts LoadImagesTask to fill the grid, and builds a
 * removable thumbnail for each preselected path. selectedPaths, selectedViews and the "done"
 * button label are the selection state that the static helpers and listener classes keep in step.
 */
package cn.dravadex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ImageGridAdapter;
import cn.dravadex.app.common.ImageLoader2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 功能：添加图片
 */
public class A_MuliImageChooserActivity extends Activity {
	ProgressBar progressBar;

	ImageGridAdapter imageAdapter;
	ArrayList imageList = new ArrayList();
	ArrayList imageFiles = new ArrayList();

	LinearLayout selectedImageLayout;
	HorizontalScrollView scrollView;

	/**
	 * Maps each selected path to its thumbnail view in the strip, so a removal can find and detach
	 * the right view.
	 */
	HashMap selectedViews = new HashMap();

	ArrayList selectedPaths = new ArrayList();
	/**
	 * Defaults to 0 when the "size" extra is absent; in this class it only appears in the button
	 * label.
	 */
	int maxCount = 0; // 最大张数

	Button okButton;
	private TextView headView;
	private GridView gridView;
	private ImageView backView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_album);
		// 接收maxCount
		Intent i = this.getIntent();
		maxCount = i.getIntExtra("size", 0);
		selectedPaths = i.getExtras().getStringArrayList("dataList");
		
		backView = (ImageView) findViewById(R.id.ivBack);
		headView = (TextView) findViewById(R.id.tvHead);
		headView.setText("选择图片");
		
		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(ProgressBar.GONE);
		
		// 网格列表
		gridView = (GridView) findViewById(R.id.myGrid);
		
		// 适配器
		imageAdapter = new ImageGridAdapter(this, imageList, selectedPaths);
		gridView.setAdapter(imageAdapter);
		
		(new LoadImagesTask(this)).execute();


		selectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		okButton = (Button) findViewById(R.id.ok_button);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);

		// With no "dataList" the strip stays empty and the button keeps its layout text.
		if (selectedPaths != null) {
			for (String path : (ArrayList<String>) selectedPaths) {
				LayoutInflater mInflater = LayoutInflater.from(this);
				View nv = mInflater.inflate(R.layout.a_image_cancel, null);
				ImageView imageView = (ImageView) nv.findViewById(R.id.ivPic);
				// Each preselected thumbnail is requested at 100 by 100.
				ImageLoader2.getInstance(this).display(imageView, path, 100, 100, this);
				selectedImageLayout.addView(nv);
				selectedViews.put(path, nv);
	
				nv.setOnClickListener(new ImageRemoveListener(this, path));
			}
			// For example, 3 preselected paths with a limit of 9 show "完成(3/9)".
			okButton.setText("完成(" + selectedPaths.size() + "/"+ maxCount + ")");
		}
			// 返回按钮
		backView.setOnClickListener(new BackClickListener4(A_MuliImageChooserActivity.this));
		imageAdapter.setOnImageSelectedListener(new ImageSelectedListener(A_MuliImageChooserActivity.this));
		okButton.setOnClickListener(new OkClickListener(A_MuliImageChooserActivity.this));
	}

	// 从已选列表中移除指定图片，移除成功时返回true
	static boolean removeSelectedImage(A_MuliImageChooserActivity activity, String path) {
		// An unknown path returns false and changes nothing. A known path loses its thumbnail, its
		// map entry and the first matching entry in selectedPaths, and the button count drops by
		// one.
		if (activity.selectedViews.containsKey(path)) {
			activity.selectedImageLayout.removeView((View) activity.selectedViews.get(path));
			activity.selectedViews.remove(path);
			ArrayList paths = activity.selectedPaths;
			for (int index = 0; index < paths.size(); index++) {
				if (((String) paths.get(index)).equals(path)) {
					paths.remove(index);
					break;
				}
			}
			activity.okButton.setText("完成(" + activity.selectedPaths.size() + "/"
					+ activity.maxCount + ")");
			return true;
		}
		return false;
	}

	// 查询外部存储中的全部图片路径，同时记录对应的文件
	static ArrayList queryAllImages(A_MuliImageChooserActivity activity) {
		// The pick intent is built only to read back the external images content URI.
		Uri uri = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).getData();
		ArrayList list = new ArrayList();
		// The projection asks only for the "_data" column. Each row adds its absolute path to the
		// returned list and a File to imageFiles, which keeps growing across calls.
		Cursor cursor = activity.managedQuery(uri, new String[]{"_data"}, null, null, null);
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			list.add(new File(path).getAbsolutePath());
			activity.imageFiles.add(new File(path));
		}
		return list;
	}

}
