/*
 * Lists the folders on external storage that hold JPEG or PNG images known to the media store, and
 * lets the user open one or take a new photo. onCreate builds the list with loadAlbums. loadAlbums
 * walks the media store rows from newest to oldest. For each new parent folder it counts the image
 * files with countImages and picks a cover with findLatestImage. Tapping a row hands the selected
 * paths, the folder, the return class and the selection limit to PhotoWallActivity. Back, or a
 * returned camera shot, sends the selection in "paths" to the class from "firstActivityClass".
 */
package cn.dravadex.app.imagepicker.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.ImageUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.imagepicker.adapter.AlbumAdapter;
import cn.dravadex.app.imagepicker.model.AlbumInfo;
import cn.dravadex.app.imagepicker.utils.ChoosePhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/***
 * 相册(相册列表)
 */
public class PhotoAlbumActivity extends BaseActivity{

	boolean loaded = true;
    boolean selectable = true;

    /**
     * Paths the caller had already selected. They are passed on to the photo wall, returned to the
     * target activity, and extended by a camera shot.
     */
    ArrayList<String> imagePaths;
	/**
	 * Activity to return to. It may be null, and then openTargetActivity only finishes this
	 * screen.
	 */
	Class<?> targetClass;
    ChoosePhoto cameraHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album);

        // Photos taken through this helper come back in onActivityResult under
        // ChoosePhoto.PHOTOHRAPH.
        cameraHelper = new ChoosePhoto(this, "DCIM/Camera");

        // 判断SD卡是否加载成功
        if (!ImageUtils.isSdCardAvailable()) {
            showToast("SD卡不可用。");
            // Nothing below runs on this path: no listeners are attached, imagePaths stays null
            // and no albums are loaded.
            return;
        }

        // A missing "list" extra becomes an empty list, so later addAll and
        // putStringArrayListExtra calls always get a real list.
        imagePaths = getIntent().getStringArrayListExtra("list");
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }
        targetClass = (Class<?>) getIntent().getSerializableExtra("firstActivityClass");

        TextView backView = (TextView) findViewById(R.id.ivBack);
        backView.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTargetActivity();
            }
        });

        TextView tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraHelper.dispatchTakePictureIntent();
            }
        });

        ListView listView = (ListView) findViewById(R.id.select_img_listView);
        // Rows map one-to-one by position to these AlbumInfo entries. The list is final so the
        // click listener can read it.
        final ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();

        albums.addAll(loadAlbums());
        if (albums.size() == 0) {
        	showToast("无本地照片");
		}

        listView.setAdapter(new AlbumAdapter(PhotoAlbumActivity.this, albums));
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The folder is counted again on tap, not taken from load time, so a folder
                // emptied since loading shows a toast instead of an empty wall.
                boolean hasImages = countImages(new File(albums.get(position).path)) > 0;
                if (hasImages) {
                    Intent intent = new Intent(PhotoAlbumActivity.this, PhotoWallActivity.class);
                    intent.putStringArrayListExtra("list", PhotoAlbumActivity.this.imagePaths);
                    intent.putExtra("folderPath", albums.get(position).path);
                    intent.putExtra("firstClass", PhotoAlbumActivity.this.targetClass);
                    // maxNum falls back to 9 when the caller sent none.
                    if (selectable)
                        intent.putExtra("maxNum", getIntent().getIntExtra("maxNum", 9));
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                } else {
                	showToast("此目录没有图片");
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reverse slide, used when PhotoWallActivity brings this screen back with
        // FLAG_ACTIVITY_REORDER_TO_FRONT.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so leaving goes through openTargetActivity and delivers the selection
		// rather than simply closing.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			openTargetActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * 打开相关联的界面
     */
    final void openTargetActivity() {
        if (targetClass == null) {
            finish();
            return;
        }
        Intent intent = new Intent(PhotoAlbumActivity.this, targetClass);
        // If the target is already in the task, CLEAR_TOP brings it forward and removes the picker
        // screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putStringArrayListExtra("paths", imagePaths);
        startActivity(intent);
    }

	/**
	 * 从数据库载入并筛选图片中的相册结构
	 * 
	 * @return 目录的父目录，总图片数
	 */

	private ArrayList<AlbumInfo> loadAlbums() {
		// Both values are overwritten for each new folder; they only carry one folder's result
		// into its AlbumInfo.
		int totalCount =0;
		String firstImage = null;
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = PhotoAlbumActivity.this.getContentResolver();
		
		// Only the path column is read, for three MIME types, sorted by DATE_MODIFIED ascending.
		// Reading from the last row backwards puts folders in order of their most recently
		// modified image.
		Cursor cursor = mContentResolver.query(mImageUri, 
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE
						+ "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpg", "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED);
		
		ArrayList<AlbumInfo> list = new ArrayList<AlbumInfo>();
		
		if (cursor != null) {
			if (cursor.moveToLast()) {
				// Holds folders already added, so each folder appears once. For example, /a/1.jpg
				// and /a/2.jpg both map to /a, and the second row is skipped. A rejected folder is
				// never added, so it is scanned again for each of its rows.
				HashSet<String> set = new HashSet<String>();
				list = new ArrayList<AlbumInfo>();
				do {
					String _path = cursor.getString(0);
					if (!StringUtils.isEmpty(_path)) {
						File parentFile = new File(_path).getParentFile();
						if (parentFile != null) {
							String dirPath = parentFile.getAbsolutePath();
							if (!set.contains(dirPath)) {
								totalCount = countImages(parentFile);
								firstImage = findLatestImage(parentFile);
								// A folder is listed only if its own file listing finds at least
								// one image by name and a cover path.
								if (totalCount>0 && !StringUtils.isEmpty(firstImage)) {
									list.add(new AlbumInfo(dirPath, totalCount, firstImage));
									set.add(dirPath);
								}
							}
						}
					}
				} while (cursor.moveToPrevious());
			}
			// Closed whether or not any row was found; a null cursor yields an empty list.
			cursor.close();
		}
		return list;
	}

    /**
     * 获取指定文件夹下图片的数量
     */

    private int countImages(File file) {
        // listFiles gives null when the path is not a readable directory, and that counts as 0.
        // Files are matched by name through ImageUtils.isImageFile, not by MIME type.
        File[] files = file.listFiles();
        int imageCount = 0;
        if (files != null) {
            for (File _file : files) {
                if (_file != null && !StringUtils.isEmpty(_file.getName())) {
                    if (ImageUtils.isImageFile(_file.getName())) {
                        imageCount++;
                    }
                }
            }
            return imageCount;
        } else
            return 0;
    }

    /**
     * 获取文件夹下最后一张图片的路径
     */
    private String findLatestImage(File file) {
        // Returns the last image-named entry in the listFiles array, scanning backwards. That
        // array has no specified order, so the result is chosen by position, not by date. Returns
        // null when no entry matches.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                if (files[i] != null && !StringUtils.isEmpty(files[i].getName())) {
                    if (ImageUtils.isImageFile(files[i].getName())) {
                        return files[i].getAbsolutePath();
                    }
                }
            }
        }

        return null;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled, and its path arrives in the "photoPath" extra. A
        // shot that exists on disk goes straight to targetClass, skipping the album and wall
        // screens.
        switch (requestCode){
            // 拍照返回
            case ChoosePhoto.PHOTOHRAPH:
                if (data != null) {
                    String photoPath=data.getStringExtra("photoPath");
                    if(!StringUtils.isEmpty(photoPath)){
                        File photoFile=new File(photoPath);
                        if(photoFile.exists()){
                            ArrayList<String> pathList=new ArrayList<>();
                            pathList.add(photoFile.getAbsolutePath());
                            // The new path is appended after earlier picks; for example [a.jpg]
                            // becomes [a.jpg, new.jpg].
                            imagePaths.addAll(pathList);
                            Intent intent = new Intent(PhotoAlbumActivity.this, targetClass);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putStringArrayListExtra("paths", imagePaths);
                            startActivity(intent);
                        }
                    }
                }
                break;

        }
	}
}
