/*
 * Shows the image files of one folder as a grid for multi-selection; PhotoWallAdapter holds the
 * selection and the limit from "maxNum". The folder comes from "folderPath" in onCreate. A later
 * intent delivered to onNewIntent with a different folder refills imagePaths in place and notifies
 * the adapter. The confirm button sends the selection in "paths" to the "firstClass" activity with
 * CLEAR_TOP. Back and the right-hand button return to the album list through openAlbum.
 */
package cn.dravadex.app.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.ImageUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.imagepicker.adapter.PhotoWallAdapter;

import java.io.File;
import java.util.ArrayList;

/***
 * 相册(相片列表)
 */
public class PhotoWallActivity extends BaseActivity {

    /**
     * loadFolder refills this list in place and then notifies the adapter it was given to, instead
     * of assigning a new list.
     */
    private ArrayList<String> imagePaths;
    Class<?> firstClass;
    private PhotoWallAdapter wallAdapter;
    private GridView photoGrid;
    /**
     * Starts null even though onCreate loads "folderPath", so the first onNewIntent carrying any
     * folder triggers a reload.
     */
    private String currentFolder = null;
    private Button sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_wall);

        sureButton = (Button) findViewById(R.id.btnSure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PhotoWallActivity.this, firstClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // getSelectedPaths returns null for an empty selection, and then no "paths" extra
                // is sent at all.
                ArrayList<String> paths = getSelectedPaths();
                if (paths != null) {
                    intent.putStringArrayListExtra("paths", paths);
                }
                startActivity(intent);
            }
        });

        TextView backView = (TextView) findViewById(R.id.ivBack);

        TextView tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });

        photoGrid = (GridView) findViewById(R.id.photo_wall_grid);

        String folderPath = getIntent().getStringExtra("folderPath");
        imagePaths = listImagePaths(folderPath);
        // listImagePaths returns null for an empty or unreadable folder.
        if (imagePaths == null)
            imagePaths = new ArrayList<String>();

        ArrayList<String> selectedPaths = getIntent().getStringArrayListExtra("list"); // 已选择的图片路径
        // maxNum defaults to 9 when absent.
        wallAdapter = new PhotoWallAdapter(this, imagePaths, getIntent().getIntExtra("maxNum", 9));
        if (selectedPaths != null && selectedPaths.size() > 0) {
            wallAdapter.setSelectedList(selectedPaths);
            // The label uses the adapter's count after it took the preselection; for example,
            // three paths show "确定(3)".
            updateSureButton(String.valueOf(wallAdapter.getSelectedList().size()));
        } else {
            updateSureButton("");
        }
        firstClass = (Class<?>) getIntent().getSerializableExtra("firstClass");

        photoGrid.setAdapter(wallAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            openAlbum();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 打开相册
     */
    final void openAlbum() {
        Intent intent = new Intent(PhotoWallActivity.this, PhotoAlbumActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//将已打开的相册界面移到任务栈顶部
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateSureButton(String.valueOf(wallAdapter.getSelectedList().size()));

        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);

        // 通过传入路径判断是否需要重新加载 Adapter
        String newFolder = intent.getStringExtra("folderPath");
        if (newFolder != null) {
            // The same folder again keeps the grid and its scroll position untouched.
            if (!newFolder.equals(currentFolder)) {
                currentFolder = newFolder;
                loadFolder(currentFolder);
            }
        }
    }

    /**
     * 按照路径重新加载 Adapter
     */
    private void loadFolder(String folderPath) {
        // Cleared first, so a folder with no images leaves an empty grid rather than the old one.
        imagePaths.clear();
        ArrayList<String> arr = listImagePaths(folderPath);
        if (StringUtils.isEmptyList(arr))
            arr = new ArrayList<String>();
        imagePaths.addAll(arr);
        wallAdapter.notifyDataSetChanged();
        // Scrolling happens only when there is content to scroll to.
        if (imagePaths.size() > 0)
            photoGrid.smoothScrollToPosition(0);
    }

    /**
     * 获得已选择的图片路径
     */
    final ArrayList<String> getSelectedPaths() {
        ArrayList<String> seletedImages = wallAdapter.getSelectedList();
        // Null, not an empty list, signals no selection to the confirm button.
        return seletedImages.size() == 0 ? null : seletedImages;
    }

    /**
     * 按照路径列出其中的图片
     * 
     * @param folderPath 指定的目录
     */
    private ArrayList<String> listImagePaths(String folderPath) {
        // Stays null when dir.list() is null or empty.
        ArrayList<String> paths = null;
        // folderPath must be non-null, because the File constructor throws NullPointerException on
        // null.
        File dir = new File(folderPath);
        String[] files = dir.list();

        if (files != null && files.length != 0) {
            paths = new ArrayList<String>();
            // Walks dir.list() backwards and joins each name to the folder; for example
            // "/sdcard/DCIM" + "/" + "a.jpg".
            for (int i = files.length - 1; i >= 0; i--) {
                boolean bImage = ImageUtils.isImageFile(files[i]);
                if (bImage)
                    paths.add(folderPath + File.separator + files[i]);
            }
        }

        return paths;
    }

    public void updateSureButton(String selectedNum) {
        // Both "" and "0" show the plain label; any other count is shown in brackets.
        if (selectedNum.equals("") || selectedNum.equals("0"))
            sureButton.setText("确定");
        else
            sureButton.setText("确定(" + selectedNum + ")");
    }

}
