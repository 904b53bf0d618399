/*
 * A photo-picker strip that keeps a list of image paths in step with a row of thumbnail tiles.
 * Callers pass a new list to setPhotoView, which compares it with the current pathList, takes out
 * the tiles whose paths were dropped, appends tiles for the added paths and then re-numbers every
 * tile's tag. Views taken out are kept in a pool and reused by createItemView, with their images
 * cleared. Tapping a tile opens the large-picture screen, tapping its delete icon feeds a
 * shortened list back through setPhotoView, and the add tile or the empty-state prompt opens a
 * sheet offering the camera or the album.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.imagepicker.utils.ChoosePhoto;
import cn.dravadex.app.imagepicker.utils.SDCardImageLoader;
import cn.dravadex.app.imagepicker.ui.PhotoAlbumActivity;
import cn.dravadex.app.imagepicker.ui.SeeBigPictureActivity;
import cn.dravadex.app.modules.common.activity.TakePhotoActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CancelPhotoView extends LinearLayout implements View.OnClickListener {
	private ArrayList<String> pathList = new ArrayList<String>();
	
	/**
	 * The add tile is appended only while the new list holds fewer than maxSize paths.
	 */
	private int maxSize = 6;
	/**
	 * Tile width is the display width divided by this value, and it is also passed to the loader
	 * on each image load.
	 */
	private int columns = 5;
	
	public int getMaxSize() {
		return maxSize;
	}
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	private Context context;
	private SDCardImageLoader loader;
	private LayoutInflater inflate;
	private int photoW;
	
	private LinearLayout llDefault;
	private ImageView ivAdd;
	private TextView tvAdd;
	public void setNoPhotoTipString(String txt){
		tvAdd.setText(txt);
	}
	/**
	 * Views shown in llContent and pooled views waiting for reuse; setPhotoView moves views
	 * between these two lists.
	 */
	List<View> usedView = new ArrayList<View>();
	List<View> unusedView = new ArrayList<View>();
	
	private AutoSwitchLineViewGroup llContent; 
	private View mContentView;
	
	/**
	 * @return the pathList
	 */
	public ArrayList<String> getPhotoPaths() {
		// Returns the live list, not a copy, so later setPhotoView calls change what a caller
		// holds.
		return pathList;
	}

	/**
	 * @param pathList the pathList to set
	 */
	public void setPhotoPaths(ArrayList<String> pathList) {
		// The list passed in is kept by reference, and setPhotoView later clears and refills that
		// same object.
		this.pathList = pathList;
	}
	
	public void setPhotoView(ArrayList<String> newList) {
		ArrayList<String> list1 = new ArrayList<String>(); //界面图片的路径.... 只维护这个就行
		// On an empty list, list1 stays empty, so pathList ends up cleared once the shown tiles
		// have gone to the pool.
		if(StringUtils.isEmptyList(newList)) {
			llDefault.setVisibility(LinearLayout.VISIBLE);
			llContent.setVisibility(LinearLayout.GONE);
			
			// 把内容视图里孩子放入未使用视图里，清空它孩子
			unusedView.addAll(usedView);
			usedView.clear();
			llContent.removeAllViews();
			
		}
		else{
			// Fills addedList and deletedList, which the two loops below read.
			ComparePathsDiffer(pathList, newList); //算出变化
			list1.addAll(pathList);
			
			llDefault.setVisibility(LinearLayout.GONE);
			llContent.setVisibility(LinearLayout.VISIBLE);
			
			/**更新 list1 和 细节视图*/
			//删除 在旧列表中，新列表中已删除之图片
			for(int idx = pathList.size() -1 ; idx >= 0; idx--){
				if(deletedList.contains(pathList.get(idx)) && idx < llContent.getChildCount()){
					for(int i = 0; i < llContent.getChildCount(); i++){
						if(((Integer)llContent.getChildAt(i).getTag()).intValue() == idx)
						{
							View view = llContent.getChildAt(idx);
							llContent.removeViewAt(idx); 
							unusedView.add(view);
							usedView.remove(idx);
							list1.remove(idx);
							break;
						}
					}
				}
			}
			
			// add 在新列表中但不在旧列表中的图片
			llContent.removeView(addView);
			for(int idx = 0; idx < addedList.size(); idx++){
				String p = addedList.get(idx);
				View view = createItemView(idx);
				showImg(view, p);
				llContent.addView(view); 
				usedView.add(view);
				list1.add(addedList.get(idx));
			}
			if(newList.size() < maxSize){ 
				llContent.addView(addView);
			}
		}
		
		// pathList is rebuilt from list1: kept paths in their old order, followed by the added
		// ones.
		pathList.clear();
		pathList.addAll(list1);
		//unuse 里的imageview 释放
		releaseUnusedItems();
		
		//设置每个child的tag 值，curPos
		setViewTag();
	}
	
	private void releaseUnusedItems() {
		for(int i = 0; i < unusedView.size(); i++)
		{
			// Dropping the drawables of pooled views stops them holding images that are no longer
			// shown.
			ImageView iv = (ImageView)unusedView.get(i).findViewById(R.id.ivImg);
			iv.setImageDrawable(null);
		}
		
	}
	List<String> notChangedList = new ArrayList<String>();
	List<String> addedList = new ArrayList<String>();
	List<String> deletedList = new ArrayList<String>();
	/**
	 * Each path found in both lists is matched once and removed from both copies, so duplicates
	 * pair up one for one. For example, old [a,b,c] and new [b,c,d] give added [d] and deleted
	 * [a].
	 */
	private void ComparePathsDiffer(ArrayList<String> raw, ArrayList<String> newList){
		notChangedList.clear(); addedList.clear(); deletedList.clear();
		List<String> raw2 = new ArrayList<String>();
		List<String> newList2= new ArrayList<String>();
		raw2.addAll(raw);
		newList2.addAll(newList);
		for(int i = newList2.size() - 1; i >= 0; i--)
		{
			if(raw2.contains(newList2.get(i))){
				notChangedList.add(newList2.get(i)); 
				raw2.remove(newList2.get(i));
				newList2.remove(i);
			}
		}
		addedList.addAll(newList2);
		deletedList.addAll(raw2);
	}
	
	/**
	 * Reuses the first pooled view when one exists, otherwise inflates a new one and sizes its
	 * container to a photoW square. Handlers are set again on every call, so a recycled view loses
	 * those from its earlier use. A pos of -1 builds the add tile.
	 */
	private View createItemView(int pos) {
		View child = null;
		if (!StringUtils.isEmptyList(unusedView)) {
			child = unusedView.get(0); 
			unusedView.remove(0);
		} else {
			child = inflate.inflate(R.layout.a_activity_qs_photo_cancel, null);
			RelativeLayout rlContainer = (RelativeLayout) child.findViewById(R.id.rl_setsizecontainer);
			RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams)rlContainer.getLayoutParams();
			rlparams.width = photoW ; 
			rlparams.height =  photoW ;
			rlContainer.setLayoutParams(rlparams);
		}

		ImageView ivDel = (ImageView) child.findViewById(R.id.ivDelete); // 删除按钮
		ImageView iv = (ImageView) child.findViewById(R.id.ivImg);
		if(pos == -1){// -1 为添加按钮
			iv.setImageResource(R.drawable.bg_photo_plus); // 加号按钮
			ivDel.setVisibility(GONE);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					ShowChooseLayer();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		else{
			ivDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The tag is the tile's index in llContent from setViewTag; the size check
					// leaves out the add tile's index.
					int curPos =(Integer) v.getTag();
					if (curPos < pathList.size()) {
						ArrayList<String> pathsTemp = new ArrayList<String>();  
						pathsTemp.addAll(pathList);
						pathsTemp.remove(curPos);
						// Deletes by feeding a copy without this path back through the normal diff
						// path, then tells the delete listener.
						setPhotoView(pathsTemp);
						if(deleListener!=null)
						{
							deleListener.onDele(CancelPhotoView.this);
						}
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					int curPos = (Integer) v.getTag();
					if (curPos < pathList.size()){
						SeeBigPhotos(pathList, curPos);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			ivDel.setVisibility(VISIBLE);
		}

		return child;
	}
	
	private void showImg(View child, String path) {
		ImageView iv = (ImageView) child.findViewById(R.id.ivImg);
		loader.loadImage(columns, path, iv);
	}
	
	/**
	 * Tags the tile, its delete icon and its image with the same index, counting the add tile in
	 * the last position.
	 */
	private void setViewTag() {
		for (int i = 0; i < llContent.getChildCount(); i++) {
			View child = llContent.getChildAt(i);
			child.setTag(i);
			child.findViewById(R.id.ivDelete).setTag(i);
			child.findViewById(R.id.ivImg).setTag(i);
		}
	}
	
	View addView;
	public CancelPhotoView(Context context) {
		super(context);
		this.context = context;
        initDefaultView();
	}
	
	public CancelPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        initDefaultView();
	}
	
    /**
     * The context is cast to Activity here and in the click handlers, so the view has to be
     * created with an Activity. For example, a display 1080 px wide gives photoW = 1080 / 5 = 216.
     */
    private void initDefaultView() {
    	photoW = DensityUtil.getDisplayWidth((Activity) context) / columns;
		loader = new SDCardImageLoader(context, photoW, photoW);
		inflate = LayoutInflater.from(context);
		setTime(new Date().getTime());
		
		mContentView = (View) inflate.inflate(R.layout.a_activity_qs_photo_default, null);
		llDefault = (LinearLayout) mContentView.findViewById(R.id.llDefault);
		ivAdd = (ImageView) mContentView.findViewById(R.id.ivDefaultAdd);
		tvAdd = (TextView) mContentView.findViewById(R.id.tvDefaultAdd);
		LayoutParams rlparams = (LayoutParams) ivAdd.getLayoutParams();
		// The empty-state add icon is 20 dp smaller than a tile on each side.
		rlparams.width = photoW - DensityUtil.dip2px(context, 20);
		rlparams.height = photoW - DensityUtil.dip2px(context, 20);
		ivAdd.setLayoutParams(rlparams);
		ivAdd.setOnClickListener(this);
		tvAdd.setOnClickListener(this);

		llContent = (AutoSwitchLineViewGroup) mContentView.findViewById(R.id.llContent);
		llContent.setOrientation(LinearLayout.VERTICAL);
		llContent.setLineWidth(0);

		// Built at construction while the pool is still empty, so the add tile is always a freshly
		// inflated view.
		addView = createItemView(-1);

		addView(mContentView);
    }
    

	private ChoosePhoto choosePhoto;
	// 点击查看大图
	private void SeeBigPhotos(ArrayList<String> pathList, int curPos) {
		setTime(new Date().getTime());
		// A copy is sent so the viewer cannot change pathList; request code 800 tells its result
		// apart from others.
		ArrayList<String> paths= new ArrayList<String>();
		paths.addAll(pathList);
		Intent intent = new Intent(context, SeeBigPictureActivity.class);
		intent.putStringArrayListExtra("paths", paths);
		intent.putExtra("pos", curPos);
		((Activity) context).startActivityForResult(intent, 800);
		if(jumplistener!=null)
		{
			jumplistener.onJump(CancelPhotoView.this);
		}
	}
	

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.ivDefaultAdd:
		case R.id.tvDefaultAdd:
			ShowChooseLayer();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * Set to the current time at construction and before each screen this view opens; getTime
	 * exposes it.
	 */
	private Long time;
	private ActionSheetDialog sheet;
	/**
	 * The sheet is built once and reused on later taps.
	 */
	private void ShowChooseLayer(){
			if (sheet == null) {
				sheet = new ActionSheetDialog(context).builder()
						.setCancelable(true).setCanceledOnTouchOutside(true)
						.addSheetItem("拍照", ActionSheetDialog.ButtonStyle.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								setTime(new Date().getTime());
								Intent intent = new Intent(context,TakePhotoActivity.class);
								((Activity) context).startActivityForResult(intent, ChoosePhoto.PHOTOHRAPH);
								if(jumplistener!=null)
								{
									jumplistener.onJump(CancelPhotoView.this);
								}
							}
						}).addSheetItem("从相册中选择", ActionSheetDialog.ButtonStyle.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent inten = new Intent(context, PhotoAlbumActivity.class);
								if (pathList != null && pathList.size() > 0) {
									ArrayList<String> paths = new ArrayList<String>();
									paths.addAll(pathList);
									// The "default" entry is removed from the copy sent to the
									// album, so the album gets only real paths.
									if(paths.contains("default"))
									{
										paths.remove("default");
									}
									inten.putStringArrayListExtra("list", paths);
								}
								inten.putExtra("maxNum", maxSize);
								inten.putExtra("firstActivityClass", ((Activity)context).getClass());
								// Opened with startActivity rather than for a result, and passed
								// the maximum count and the class of the calling Activity.
								context.startActivity(inten);
								setTime(new Date().getTime());
								if(jumplistener!=null)
								{
									jumplistener.onJump(CancelPhotoView.this);
								}
							}
						});
			}
			sheet.show();
	}

	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	
	public ChoosePhoto getChoosePhoto() {
		return choosePhoto;
	}
	public void setChoosePhoto(ChoosePhoto choosePhoto) {
		this.choosePhoto = choosePhoto;
	}
	
	// 删除 pathList 中非默认图片的文件
	public void deleteUselessPhotoFromSDCard()
	{
		// Deletes from storage every listed file that exists, except entries equal to "default";
		// the list itself is left unchanged.
		if(pathList!=null && pathList.size()!=0)
		{
			for(int i=0;i<pathList.size();i++)
			{
				if(!pathList.get(i).equals("default"))
				{
					File image = new File(pathList.get(i));
					if(image.exists())
					{
						image.delete();
					}
				}
			}
		}
	}
	//自定义的接口
	public interface onJumplistener {
		/**
		 * Called after this view opens another screen: the large-picture viewer, the camera or the
		 * album.
		 */
		public void onJump(CancelPhotoView checkBoxTreeView);
	}
	private onJumplistener jumplistener;

	public onJumplistener getJumplistener() {
		return jumplistener;
	}
	public void setJumplistener(onJumplistener jumplistener) {
		this.jumplistener = jumplistener;
	}
	
	//自定义的接口
	public interface onDeleListener {
		/**
		 * Called only after a delete tapped on a tile, not when setPhotoView is called from
		 * outside.
		 */
		public void onDele(CancelPhotoView checkBoxTreeView);
	}
	
	private onDeleListener deleListener;

	public onDeleListener getDeleListener() {
		return deleListener;
	}
	public void setDeleListener(onDeleListener deleListener) {
		this.deleListener = deleListener;
	}
}
