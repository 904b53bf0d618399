/*
 * Lets a user write a maintenance post of at least 50 characters, choose a car model and attach up
 * to three photos, then uploads it on a separate thread. Each photo sits in one of three fixed
 * slots (file, bitmap and view). Photos are also kept in bitmapList, whose last entry is the plus
 * tile, and in fileList, which is what gets uploaded. photoSlot records which slot a capture is
 * for, and onActivityResult stores the returned photo there. PhotoHandler receives the upload
 * result on the main thread and closes the screen on success, and onDestroy deletes the captured
 * files.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.ScrollGridView;
import cn.dravadex.app.imagepicker.utils.ChoosePhoto;
import cn.dravadex.app.modules.common.activity.SeePictureByBitmapActivity;
import cn.dravadex.app.service.upload.ThreadUpdataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RidersCircleSendRecord extends BaseActivity implements View.OnClickListener, View.OnLongClickListener{
	 private EditText contentEdit;
	 ProgressDialog progressDialog;

	 ImageView photoOne;
	 ImageView photoTwo;
	 ImageView photoThree;
	 
	AppApplication app;
	 ChoosePhoto photoPicker;
	 // 保存文件
	 File file1;
	 File file2;
	 File file3;
     Bitmap bitmap1;
     Bitmap bitmap2;
     Bitmap bitmap3;
     private Bitmap plusBitmap;//加号图片
 	 private ScrollGridView photoGrid;
 	 PhotoGridAdapter photoAdapter;
 	 /**
 	  * Grid items: the picked photos in pick order, followed by plusBitmap as the last item.
 	  */
 	 ArrayList bitmapList;
 	/**
 	 * Captured files in pick order; the upload sends this list, not file1 to file3.
 	 */
 	ArrayList fileList;
 	//车型
	private AutoModelSelView carSelector; 
	/**
	 * Ordered copy of the photos for the viewer, filled by refreshSelectedBitmaps and published
	 * through app.setBitmapList.
	 */
	private ArrayList selectedBitmaps = new ArrayList();
	
	 /**
	  * Set when slot 1 or 2 gets a photo and cleared when that photo is deleted.
	  */
	 boolean  photo1Set = false;
	 boolean photo2Set = false;
	 
	 /**
	  * Target of the next picker result: 1 to 3 for a tapped slot, 4 for the first empty slot, and
	  * 0 before any capture.
	  */
	 private int photoSlot = 0; 
		
	 /**
	  * Built on the main looper, so messages from the upload thread are handled on the UI thread.
	  */
	 Handler handler = new PhotoHandler(this);
	 
	 
	 
	/***
	 * 
	 * 浏览选中图片
	 */
	private void refreshSelectedBitmaps(int type){
		
		if(selectedBitmaps == null){
			selectedBitmaps = new ArrayList();
		}
		
		selectedBitmaps.clear();
		
		// The tapped photo goes first, then the others in slot order, skipping empty slots.
		// Example: type 1 with bitmap1 and bitmap2 set and bitmap3 empty gives [bitmap2, bitmap1].
		switch (type) {
		case 0:
			if(bitmap1 != null){
				selectedBitmaps.add(bitmap1);
			}
			if(bitmap2 != null){
				selectedBitmaps.add(bitmap2);
			}
			if(bitmap3 != null){
				selectedBitmaps.add(bitmap3);
			}
			break;
		case 1:
			if(bitmap2 != null){
				selectedBitmaps.add(bitmap2);
			}
			if(bitmap1 != null){
				selectedBitmaps.add(bitmap1);
			}
			if(bitmap3 != null){
				selectedBitmaps.add(bitmap3);
			}
			break;
		case 2:
			if(bitmap3 != null){
				selectedBitmaps.add(bitmap3);
			}
			if(bitmap1 != null){
				selectedBitmaps.add(bitmap1);
			}
			if(bitmap2 != null){
				selectedBitmaps.add(bitmap2);
			}
			break;
		}
		
		// Published on the application object before the viewer starts; onDestroy sets it back to
		// null.
		app.setBitmapList(selectedBitmaps);
		
		
		
	}

	 /**
	  * 显示删除确认框
	  * @param okListener
	  * @param cancelListener
	  */
	 public final void showDeleteConfirm(DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		 // No dialog is built once the activity is finishing, since it would have no live window
		 // to attach to.
		 if(!this.isFinishing()){
			 new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要删除该图片么?")
			 .setPositiveButton("确认", okListener)
			 .setNegativeButton("取消", cancelListener).create().show();
		 }
	 }
	 /**
	  * 截取照相和相册的值
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		 super.onActivityResult(requestCode, resultCode, data);
		  /**车型选取完成*/
		 if (requestCode == 2) {
			 // Request 2 is the car model choice; the selector refreshes from the app's current
			 // model.
			 carSelector.SwitchCurrentCar(); 
		 } else { 
			 // Any other request is treated as a photo result; map is null when no photo came
			 // back, and then nothing changes.
			 HashMap map = photoPicker.setCallback().getResult(requestCode, resultCode, data);
	 		 if (map != null) {  
	 			// The new bitmap goes just before the plus tile: at index 0 when only the tile is
	 			// there (size 1), or at index 2 when two photos and the tile are there (size 3).
	 			if(bitmapList.size()==1){
	 				bitmapList.add(0, (Bitmap)map.get("bitmap"));
	 			 }else{
	 				bitmapList.add(bitmapList.size()-1, (Bitmap)map.get("bitmap"));
	 			 } 
	 			photoAdapter.notifyDataSetChanged(); 
	 			 // fileList grows in pick order whatever the slot, matching the order of the grid.
	 			 fileList.add((File) map.get("file"));
				// photoSlot was set in onClick when this capture began.
				switch (photoSlot) {
				case 1:
					file1 = (File) map.get("file");
					bitmap1 = (Bitmap)map.get("bitmap");
					photo1Set = true;
					break;
				case 2:
					file2 = (File) map.get("file");
					bitmap2 = (Bitmap)map.get("bitmap");
					photo2Set = true;
					break;
				case 3:
					file3 = (File) map.get("file");
					bitmap3 = (Bitmap)map.get("bitmap");
					break;
				// Slot 4 fills the first empty slot and shows the photo in that slot's view.
				// Example: file1 set and file2 empty puts it in slot 2, shown in photoTwo.
				case 4:
					if (file1 == null) {
						file1 = (File) map.get("file");
						bitmap1 = (Bitmap) map.get("bitmap");
						photoOne.setImageBitmap((Bitmap) map.get("bitmap"));
						photo1Set = true;
					} else if (file2 == null) {
						file2 = (File) map.get("file");
						bitmap2 = (Bitmap) map.get("bitmap");
						photoTwo.setImageBitmap((Bitmap) map.get("bitmap"));
						photo2Set = true;
					} else if (file3 == null) {
						file3 = (File) map.get("file");
						bitmap3 = (Bitmap) map.get("bitmap");
						photoThree.setImageBitmap((Bitmap) map.get("bitmap"));
					}
					break;

				}
			 }
		 }
	 }
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// A capture is allowed while any slot is empty; photoSlot 4 lets onActivityResult pick
			// that slot.
			if(file1==null||file2==null||file3==null){
				photoPicker.doTakePhoto(System.currentTimeMillis()+"");
				photoSlot = 4;
			}else{
				UiUtils.showToast(getApplicationContext(), "您最多只能上传三张图片"); 
			}
		
			break;
		case R.id.image_one:
			// An empty slot starts a capture for itself; a filled slot opens the viewer with its
			// photo first.
			if(file1 == null) {
				photoPicker.doTakePhoto(System.currentTimeMillis()+"", photoOne);
				photoSlot = 1;
			}
			else{ 
				Intent intent = new Intent(RidersCircleSendRecord.this,  SeePictureByBitmapActivity.class);
    	        refreshSelectedBitmaps (0); 
	 	 		startActivity(intent);
				
			}
			break;
		case R.id.image_two:
			if (file2 != null ) {
				Intent intent = new Intent(RidersCircleSendRecord.this,  SeePictureByBitmapActivity.class);
	    	     refreshSelectedBitmaps (1); 
		 	 	startActivity(intent);
				
			}else{
				photoPicker.doTakePhoto(System.currentTimeMillis()+"", photoTwo);
				photoSlot = 2;
			}
			break;
		case R.id.image_three:
			if ( file3 != null) {
				Intent intent = new Intent(RidersCircleSendRecord.this,  SeePictureByBitmapActivity.class);
		        refreshSelectedBitmaps (2); 
			 	 startActivity(intent);
				
			}else{
				photoPicker.doTakePhoto(System.currentTimeMillis()+"", photoThree);
				photoSlot = 3;
			}
			 
			break;
		case R.id.btn_commit:
				Map<String, String> params = new HashMap<String, String>();
				// Checks run in order: a model is chosen, the text is not blank, then it has at
				// least 50 characters. length counts the untrimmed text, so 49 characters are
				// refused and leading spaces count toward the 50.
				if (app.getCurrentAutoModel().getModelSub() == null) {
					UiUtils.showToast(getApplicationContext(), "请选择车型");
				} else {
					params.put("autoModelSubId", ""+app.getCurrentAutoModel().getModelSub().getModelSubId());
					params.put("year", ""+app.getCurrentAutoModel().getModelSub().getYear()); 
					 
					String content = contentEdit.getText().toString();
					if (content.trim().equals("")) {
						UiUtils.showToast(getApplicationContext(), "请输入内容！");
					} else if(content.length()<50){
						UiUtils.showToast(getApplicationContext(), "您输入的文字不满50个字，无法提交！");
					} else{
						params.put("content", content);
						// 访问接口
						Log.i("======", params.toString());
						HashMap map1 = new HashMap();
						HashMap map2 = new HashMap();
						HashMap map3 = new HashMap();
							if (file2!=null) {
								map2.put("two.jpeg", file2);

							}else {
								Log.i("图片2", "没选择");
				            }
							if (file1!=null) {
								map1.put("first.jpeg", file1);

							}else {
								Log.i("图片1", "没选择");
				            }
							if (file3!=null) {
								map3.put("three.jpeg", file3);
							}else {
								Log.i("图片3", "没选择");
				            }
							// The dialog cannot be cancelled while the upload runs; the upload
							// result is delivered to handler.
							progressDialog = ProgressDialog.show(RidersCircleSendRecord.this,
									"", "正在提交...");
							progressDialog.setCancelable(false);
							// Sends params and every file in fileList to the API host plus the
							// record upload path, on a thread of its own.
							ThreadUpdataInfo task = new ThreadUpdataInfo(this, handler,
									params, fileList,
									URLConfig.URL_API_HOST + ApiUrls.CIRCLE_RECORD_UPLOAD_URL);
							task.start();
					}
				}
		
			break;
		

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riders_circle_send_record);
		
		app = (AppApplication) getApplication();
		
		 
		
		carSelector = (AutoModelSelView) findViewById(R.id.controlSelCar);
		// Shows the car currently chosen in the app as soon as the screen opens.
		carSelector.SwitchCurrentCar();
		 
		contentEdit = (EditText) findViewById(R.id.edt_content); 
		contentEdit.addTextChangedListener(new SendContentWatcher(this));
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		photoOne = (ImageView) findViewById(R.id.image_one);
		photoTwo = (ImageView) findViewById(R.id.image_two);
		photoThree = (ImageView) findViewById(R.id.image_three);

		// A long press offers to delete a slot's photo; a tap captures or views it.
		photoOne.setOnLongClickListener(this);
		photoTwo.setOnLongClickListener(this);
		photoThree.setOnLongClickListener(this);
		photoOne.setOnClickListener(this);
		photoTwo.setOnClickListener(this);
		photoThree.setOnClickListener(this);
		// The picker must exist before any photo tap reaches onClick.
		photoPicker = new ChoosePhoto(this, getResources().getString(R.string.app_name));
		
		
		photoGrid = (ScrollGridView)findViewById(R.id.gvPhoto); 
		bitmapList = new ArrayList();
		fileList = new ArrayList();
		//第一张+号图片
		plusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_photo_plus);
		// At start the plus tile is the only grid item; onActivityResult inserts photos before it.
		bitmapList.add(plusBitmap);
		photoAdapter = new PhotoGridAdapter(this, RidersCircleSendRecord.this, bitmapList);
		photoGrid.setAdapter(photoAdapter); 
	}

	
	@Override
	public boolean onLongClick(View v) {
		// Each slot gets its own delete listener, which does nothing if that slot holds no photo.
		switch (v.getId()) {
		case R.id.image_one:
			showDeleteConfirm(new DeletePhoto1Listener(this),new CancelPhoto1Listener(this));
			break;
		case R.id.image_two:
			showDeleteConfirm(new DeletePhoto2Listener(this),new CancelPhoto2Listener(this));
			break;
		case R.id.image_three:
			showDeleteConfirm(new DeletePhoto3Listener(this),new CancelPhoto3Listener(this));
			break;
		}
		// Returning true consumes the long press, so the framework does not deliver the
		// tap to onClick when the finger lifts.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Captured files are temporary: the slot files and every file in fileList are deleted when
		// the screen goes away.
		photoPicker.DeleteFile(file1);
		photoPicker.DeleteFile(file2);
		photoPicker.DeleteFile(file3);
		 
		/*清空全局变量中的list*/
		if(selectedBitmaps != null) {
			// Drops the list held on the application object so it no longer keeps these bitmaps.
			selectedBitmaps = null;
			app.setBitmapList(null);
		}
		
		/*删除文件cache*/
		if(fileList != null && fileList.size() > 0) {
			// fileList only receives File objects, in onActivityResult, so this unchecked cast
			// holds.
			for(File file : (ArrayList<File>)fileList) {
				photoPicker.DeleteFile(file);
			}
		}
		super.onDestroy();
	}

	/** The picked photos, then the plus tile that takes another. */
	static class PhotoGridAdapter extends BaseAdapter {
		private final RidersCircleSendRecord activity;
		private final List bitmaps;

		/**
		 * context is not stored; the views are created from the activity.
		 */
		PhotoGridAdapter(android.content.Context context, RidersCircleSendRecord activity, List bitmaps) {
			this.activity = activity;
			this.bitmaps = bitmaps;
		}

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return bitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is made on every call, and convertView is not reused.
			ImageView view = new ImageView(activity);
			view.setImageBitmap((Bitmap) bitmaps.get(position));
			// Only the last item, the plus tile, reacts to taps. It replays a tap on
			// btn_take_photo, so the three-photo limit and slot 4 apply there too.
			if (position == bitmaps.size() - 1)
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.onClick(activity.findViewById(R.id.btn_take_photo));
					}
				});
			return view;
		}
	}

	/** The commit checks the text when it is sent; typing needs nothing more. */
	static class SendContentWatcher implements TextWatcher {
		SendContentWatcher(RidersCircleSendRecord activity) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/** The upload's answer (ThreadUpdataInfo): 100 sent, the screen closes; 400 the message is shown. */
	static class PhotoHandler extends Handler {
		private final RidersCircleSendRecord activity;

		PhotoHandler(RidersCircleSendRecord activity) {
			// The main looper lets it dismiss the dialog and finish the activity safely from the
			// upload's result.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed whatever the outcome.
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			if (msg.what == 100) {
				UiUtils.showToast(activity, "发布成功");
				// RESULT_OK tells the calling screen that the post was published.
				activity.setResult(RESULT_OK);
				activity.finish();
			} else {
				// Any other code shows msg.obj as text; a null obj shows as "null".
				UiUtils.showToast(activity, String.valueOf(msg.obj));
			}
		}
	}

	/** Drops the photo of a slot (1 to 3): its file, its tile and its place in the upload. */
	static class DeletePhotoListener implements DialogInterface.OnClickListener {
		private final RidersCircleSendRecord activity;
		private final int slot;

		DeletePhotoListener(RidersCircleSendRecord activity, int slot) {
			this.activity = activity;
			this.slot = slot;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			RidersCircleSendRecord a = activity;
			// Any slot other than 1 or 2 is treated as slot 3.
			File file = slot == 1 ? a.file1 : slot == 2 ? a.file2 : a.file3;
			Bitmap bitmap = slot == 1 ? a.bitmap1 : slot == 2 ? a.bitmap2 : a.bitmap3;
			ImageView view = slot == 1 ? a.photoOne : slot == 2 ? a.photoTwo : a.photoThree;
			// A slot without a photo leaves everything unchanged.
			if (file == null)
				return;
			// Removing the file and bitmap keeps the upload list and the grid in step, with only
			// the remaining photos before the plus tile.
			a.fileList.remove(file);
			a.bitmapList.remove(bitmap);
			a.photoAdapter.notifyDataSetChanged();
			a.photoPicker.DeleteFile(file);
			// The slot's view goes back to the plus image.
			view.setImageResource(R.drawable.bg_photo_plus);
			// Clearing the fields frees the slot, so a later capture with btn_take_photo can fill
			// it again.
			if (slot == 1) {
				a.file1 = null;
				a.bitmap1 = null;
				a.photo1Set = false;
			} else if (slot == 2) {
				a.file2 = null;
				a.bitmap2 = null;
				a.photo2Set = false;
			} else {
				a.file3 = null;
				a.bitmap3 = null;
			}
		}
	}

	/**
	 * The three subclasses only fix the slot number, so onLongClick can pick a listener by view.
	 */
	static class DeletePhoto1Listener extends DeletePhotoListener {
		DeletePhoto1Listener(RidersCircleSendRecord activity) {
			super(activity, 1);
		}
	}

	static class DeletePhoto2Listener extends DeletePhotoListener {
		DeletePhoto2Listener(RidersCircleSendRecord activity) {
			super(activity, 2);
		}
	}

	static class DeletePhoto3Listener extends DeletePhotoListener {
		DeletePhoto3Listener(RidersCircleSendRecord activity) {
			super(activity, 3);
		}
	}

	/** Keeps the photo. */
	static class CancelPhotoListener implements DialogInterface.OnClickListener {
		CancelPhotoListener(RidersCircleSendRecord activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismissing leaves every slot field and list untouched.
			dialog.dismiss();
		}
	}

	static class CancelPhoto1Listener extends CancelPhotoListener {
		CancelPhoto1Listener(RidersCircleSendRecord activity) {
			super(activity);
		}
	}

	static class CancelPhoto2Listener extends CancelPhotoListener {
		CancelPhoto2Listener(RidersCircleSendRecord activity) {
			super(activity);
		}
	}

	static class CancelPhoto3Listener extends CancelPhotoListener {
		CancelPhoto3Listener(RidersCircleSendRecord activity) {
			super(activity);
		}
	}
}
