/*
 * Lets the user pick several pictures from the device gallery, up to the count given in the "size"
 * extra, and returns their paths as "dataList". selectedPaths is shared by the grid's
 * ImageChooserAdapter, the strip of thumbnails and the result. selectedViews maps each picked path
 * to its thumbnail, so either can be removed by path. onCreate reads earlier picks and the limit
 * before initViews, which builds the adapter over that list, starts LoadImagesTask to fill
 * allImages off the main thread, and rebuilds the strip. setListeners then wires the back button,
 * grid and confirm button.
 */
package cn.dravadex.app.modules.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Toast;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.ImageLoader3;
import cn.dravadex.app.modules.common.adapter.ImageChooserAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择多张图片
 * */
public class A_MuliImageChooserActivity extends BaseActivity {
	private ImageView backButton;
	private TextView titleText;
	ProgressBar progressBar;
	ArrayList<String> allImages = new ArrayList<String>();
	private GridView imageGrid;
	/**
	 * One File per gallery row, added next to the path list on the background thread.
	 */
	private ArrayList<File> imageFiles = new ArrayList<File>();
	ImageChooserAdapter imageAdapter;
	LinearLayout selectedLayout;
	Button okButton;
	HorizontalScrollView selectedScroll;
	/**
	 * Kept in step with selectedPaths: each path added to the strip gets its view here, and
	 * removeSelected drops both together.
	 */
	HashMap<String, View> selectedViews = new HashMap<String, View>();
	ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * 0 when the "size" extra is missing; in that case every new pick is refused with the limit
	 * toast.
	 */
	int maxCount = 0;

	private void removeFromList(ArrayList<String> list, String imagePath) {
		// Only the first equal entry is removed, so a duplicated path leaves its other copies.
		for (int x = 0; x < list.size(); x++) {
			if (list.get(x).equals(imagePath)) {
				list.remove(x);
				break;
			}
		}
	}

	/**
	 * Returns false and changes nothing when the path has no thumbnail in the strip.
	 */
	private boolean removeSelected(String imagePath) {
		boolean result = false;
		if (selectedViews.containsKey(imagePath)) {
			selectedLayout.removeView(selectedViews.get(imagePath));
			selectedViews.remove(imagePath);
			removeFromList(selectedPaths, imagePath);
			// For example, with 3 picked under a limit of 5, removing one shows 完成(2/5).
			okButton.setText("完成(" + selectedPaths.size() + "/" + maxCount + ")");
			result = true;
		}
		return result;
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.ivBack);
		titleText = (TextView) findViewById(R.id.tvHead);
		titleText.setText("选择图片");
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		imageGrid = (GridView) findViewById(R.id.myGrid);
		// The adapter receives the selectedPaths instance set in onCreate. Reassigning the field
		// later would leave the adapter on the old list.
		imageAdapter = new ImageChooserAdapter(this, allImages, selectedPaths);
		imageGrid.setAdapter(imageAdapter);
		// Started before okButton and the strip are looked up. onPreExecute touches only
		// progressBar, which is already set, and the results arrive after this method returns.
		loadImages();
		selectedLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		okButton = (Button) findViewById(R.id.ok_button);
		selectedScroll = (HorizontalScrollView) findViewById(R.id.scrollview);

		restoreSelected();

	}

	/**
	 * Each earlier pick gets a tappable thumbnail, so preselected images can be removed like new
	 * ones. selectedPaths itself is not changed here.
	 */
	private void restoreSelected() {
		// Restore selected images from selectedPaths
		if (selectedPaths != null) {
			for (String path : selectedPaths) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.a_image_cancel, null);
				ImageView mImageView = ((ImageView) view
						.findViewById(R.id.ivPic));
				ImageLoader3.getInstance(this).display(mImageView, path,
						R.drawable.def_bg,
						100,
						100, this);

				selectedLayout.addView(view);
				selectedViews.put(path, view);
				view.setOnClickListener(new SelectedImageRemoveListener(this,
						path));
			}
			okButton.setText("完成(" + selectedPaths.size() + "/" + maxCount + ")");
		}
	}

	private void setListeners() {
		backButton.setOnClickListener(new ImageChooserBackListener(this));
		imageAdapter
				.setOnImageSelectListener(new ImageSelectListener(this));
		okButton.setOnClickListener(new ConfirmClickListener(this));
	}

	private void loadImages() {
		new LoadImagesTask(this).execute();
	}

	final ArrayList<String> queryGalleryImages() {
		// The intent only supplies EXTERNAL_CONTENT_URI as its data; nothing is started.
		Uri originalUri = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI).getData();
		ArrayList<String> images = new ArrayList<String>();
		// Asks only for the DATA column, the file path of each image, so column 0 is that path.
		Cursor cr = managedQuery(originalUri, new String[] {
				MediaStore.Images.Media.DATA
		}, null, null, null);
		// Runs on the AsyncTask's background thread. An empty gallery gives an empty list.
		while (cr.moveToNext()) {
			String s = cr.getString(0);
			images.add(new File(s).getAbsolutePath());
			imageFiles.add(new File(s));
		}
		return images;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_activity_album);
		Intent intent = getIntent();
		maxCount = intent.getIntExtra("size",0);
		//读取已经选择的图片
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// A bundle without "dataList" returns null here, which the next check replaces with an
			// empty list.
			selectedPaths = bundle.getStringArrayList("dataList");
		}
		if(selectedPaths == null){
			selectedPaths = new ArrayList<String>();
		}
		// selectedPaths and maxCount must be set first, because initViews hands the list to the
		// adapter and shows the count.
		initViews();
		setListeners();

	}


	static class ImageChooserBackListener implements View.OnClickListener {
		private final A_MuliImageChooserActivity activity;

		ImageChooserBackListener(A_MuliImageChooserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Finishing without setResult gives the caller RESULT_CANCELED and no data.
			activity.finish();
		}
	}

	/**
	 * A picked picture joins the strip of thumbnails (up to the limit); an unpicked one leaves it.
	 */
	static class ImageSelectListener implements ImageChooserAdapter.OnImageSelectListener {
		private final A_MuliImageChooserActivity activity;

		ImageSelectListener(A_MuliImageChooserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onImageSelect(String path, boolean checked) {
			// An unchecked grid item leaves the strip. removeSelected ignores paths that were
			// never added.
			if (!checked) {
				activity.removeSelected(path);
				return;
			}
			// With the limit reached, the pick is refused before anything is added. For example, a
			// fourth pick when maxCount is 3 shows 最多选择3张图片.
			if (activity.selectedPaths.size() >= activity.maxCount) {
				Toast.makeText(activity, "最多选择" + activity.maxCount + "张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			View view = LayoutInflater.from(activity).inflate(R.layout.a_image_cancel, null);
			ImageLoader3.getInstance(activity).display((ImageView) view.findViewById(R.id.ivPic), path,
					R.drawable.def_bg, 100, 100, activity);
			activity.selectedLayout.addView(view);
			activity.selectedViews.put(path, view);
			view.setOnClickListener(new SelectedImageRemoveListener(activity, path));
			activity.selectedPaths.add(path);
			activity.okButton.setText("完成(" + activity.selectedPaths.size() + "/" + activity.maxCount + ")");
			// Scrolls the strip to its end so the newest thumbnail is in view.
			activity.selectedScroll.fullScroll(View.FOCUS_RIGHT);
		}
	}

	/** A tap on a thumbnail of the strip unpicks its picture. */
	static class SelectedImageRemoveListener implements View.OnClickListener {
		private final A_MuliImageChooserActivity activity;
		private final String path;

		SelectedImageRemoveListener(A_MuliImageChooserActivity activity, String path) {
			this.activity = activity;
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			activity.removeSelected(path);
			// The grid is redrawn because the shared selectedPaths has just shrunk.
			activity.imageAdapter.notifyDataSetChanged();
		}
	}

	/** The picked paths go back to the caller as "dataList". */
	static class ConfirmClickListener implements View.OnClickListener {
		private final A_MuliImageChooserActivity activity;

		ConfirmClickListener(A_MuliImageChooserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The same list the adapter uses is returned; it may be empty when nothing was picked.
			bundle.putStringArrayList("dataList", activity.selectedPaths);
			activity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
			activity.finish();
		}
	}

	/** Reads the gallery off the main thread, then shows it. */
	static class LoadImagesTask extends AsyncTask<Void, Void, ArrayList<String>> {
		private final A_MuliImageChooserActivity activity;

		LoadImagesTask(A_MuliImageChooserActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread inside execute, so the bar shows before the
			// query starts.
			activity.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			return activity.queryGalleryImages();
		}

		@Override
		protected void onPostExecute(ArrayList<String> images) {
			// Back on the main thread, the adapter's list is refilled in place rather than
			// replaced.
			activity.progressBar.setVisibility(View.GONE);
			activity.allImages.clear();
			activity.allImages.addAll(images);
			activity.imageAdapter.notifyDataSetChanged();
		}
	}
}
