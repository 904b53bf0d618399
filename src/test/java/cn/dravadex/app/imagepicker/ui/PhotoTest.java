/*
 * Tests the photo strip of QSAddSecondActivity together with the album, photo wall, big-picture
 * viewer, camera screen and web page chooser. setUp marks external storage as mounted, adds two
 * 8x8 JPEGs to Robolectric's MediaStore and writes their files, then builds the question screen
 * with a keyword extra. Each flow moves on by building the next activity from the intent the last
 * one started. Results come back through receiveResult or newIntent, as the platform would deliver
 * them. The album and grid counts asserted below depend on exactly these two pictures.
 */
package cn.dravadex.app.imagepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.dravadex.app.R;
import cn.dravadex.app.control.CancelPhotoView;
import cn.dravadex.app.modules.common.activity.A_MuliImageChooserActivity;
import cn.dravadex.app.modules.common.activity.TakePhotoActivity;
import cn.dravadex.app.modules.question.activity.QSAddSecondActivity;

/** Photos picked from an album or taken, then viewed big, for a screen with a photo strip. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Files of the two album pictures, compared with the paths that the screens hand back.
     */
    private File a, b;
    /**
     * The question screen's controller, kept so later steps can deliver newIntent to the same
     * instance.
     */
    private ActivityController<QSAddSecondActivity> ask;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a = picture("a.jpg");
        b = picture("b.jpg");
        ask = Robolectric.buildActivity(QSAddSecondActivity.class, new Intent().putExtra("keyword", "刹车时方向盘抖动")).setup();
    }

    /** A picture put in the album (the MediaStore) as a camera app does; its file. */
    private static File picture(String name) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Both pictures share one relative path, and the album list is expected to show a single
        // entry.
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Trip");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File f;
        // Reads back the DATA column, the file path that MediaStore assigned, because the insert
        // returns only a content URI.
        try (Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            f = new File(c.getString(0));
        }
        // The provider returns a path but creates no file, so the directory and a real JPEG are
        // written here for the screens to open.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private CancelPhotoView photos() {
        return ask.get().findViewById(R.id.photoView);
    }

    /** Taps the row of the latest dialog (the photo sheet) showing text. */
    private static void pick(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<View>();
        sheet.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches. If the sheet has no such row, get(0) throws.
        found.get(0).performClick();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private void pickTwoFromTheAlbum() throws Exception {
        // The add button opens a photo sheet dialog, and 从相册中选择 is its album row.
        ask.get().findViewById(R.id.ivDefaultAdd).performClick();
        pick("从相册中选择");
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, next(ask.get())).setup().get();
        ListView albums = album.findViewById(R.id.select_img_listView);
        assertEquals(1, albums.getCount());
        // Clicks the only album. A null view is enough to fire the list's item click listener.
        albums.performItemClick(null, 0, 0);
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, next(album)).setup().get();
        GridView grid = wall.findViewById(R.id.photo_wall_grid);
        for (int i = 0; i < 2; i++) {
            // Item views come straight from the adapter, so no layout pass is needed. After two
            // clicks the confirm button reads 确定(2).
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        assertEquals("确定(2)", ((TextView) wall.findViewById(R.id.btnSure)).getText().toString());
        wall.findViewById(R.id.btnSure).performClick();
        Intent back = next(wall);
        assertEquals(QSAddSecondActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes a standard screen anew (paths, title and text lost); a single-top one gets onNewIntent
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(back.getComponent(), 0);
        // Both conditions are needed, so delivering the result through newIntent below matches
        // what a device does.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP);
        // Hands the wall's intent to the same question screen as onNewIntent, which keeps its
        // existing state.
        ask.newIntent(back);
    }

    @Test
    public void twoPicturesPickedFromTheAlbumReachTheScreen() throws Exception {
        pickTwoFromTheAlbum();
        ArrayList<String> paths = photos().getPhotoPaths();
        assertEquals(2, paths.size());
        assertTrue(paths.containsAll(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())));
    }

    @Test
    public void bigPicturesPageThroughAndADeletedOneLeavesTheScreen() throws Exception {
        pickTwoFromTheAlbum();
        // A copy, so that the expected second path survives the delete that follows.
        ArrayList<String> paths = new ArrayList<String>(photos().getPhotoPaths());
        photos().findViewById(R.id.ivImg).performClick();
        ShadowActivity.IntentForResult open = shadowOf(ask.get()).getNextStartedActivityForResult();
        SeeBigPictureActivity big = Robolectric.buildActivity(SeeBigPictureActivity.class, open.intent).setup().get();
        TextView title = big.findViewById(R.id.topbar_title_tv);
        // The title shows position/count. Paging to index 1 gives 2/2.
        assertEquals("1/2", title.getText().toString());
        ((ViewPager) big.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());
        ((ViewPager) big.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Deletes page index 0 after confirming in the dialog, which leaves 1/1.
        big.findViewById(R.id.topbar_right_btn).performClick();
        big.mCustomAlertDialog.findViewById(R.id.tvRightButton).performClick();
        assertEquals("1/1", title.getText().toString());
        big.findViewById(R.id.topbar_left_btn).performClick();
        assertTrue(big.isFinishing());
        // Forwards the viewer's result code and intent, after which only the second picture stays
        // in the strip.
        shadowOf(ask.get()).receiveResult(open.intent, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        assertEquals(Arrays.asList(paths.get(1)), photos().getPhotoPaths());
    }

    @Test
    public void theDeletedPicturesPageLeavesTheBigView() {
        ArrayList<String> two = new ArrayList<String>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()));
        SeeBigPictureActivity big = Robolectric.buildActivity(SeeBigPictureActivity.class, new Intent().putStringArrayListExtra("paths", two)).setup().get();
        // The first page's view, found by id 0 inside the pager.
        View first = big.findViewById(R.id.viewpager).findViewById(0);
        big.findViewById(R.id.topbar_right_btn).performClick();
        big.mCustomAlertDialog.findViewById(R.id.tvRightButton).performClick();
        // After the delete, the deleted page's view is detached from the pager.
        assertTrue(first.getParent() == null);
    }

    @Test
    public void backFromTheAlbumWithoutAnSDCardClosesIt() {
        // With storage removed, pressing back must still close the album screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
                new Intent().putExtra("firstActivityClass", QSAddSecondActivity.class)).setup().get();
        album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(album.isFinishing());
    }

    @Test
    public void photoTakenWithTheCameraJoinsTheScreen() {
        ask.get().findViewById(R.id.ivDefaultAdd).performClick();
        pick("拍照");
        ShadowActivity.IntentForResult open = shadowOf(ask.get()).getNextStartedActivityForResult();
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, open.intent).setup().get();
        // Robolectric never creates a real surface, so each registered callback is called by hand
        // to run the camera screen's surface setup.
        SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.surfaceview)).getHolder();
        for (SurfaceHolder.Callback c : shadowOf((SurfaceView) camera.findViewById(R.id.surfaceview)).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        camera.findViewById(R.id.btnTake).performClick();
        // Taking the photo finishes the camera screen with a photoPath extra, and that file must
        // exist.
        assertTrue(camera.isFinishing());
        String taken = shadowOf(camera).getResultIntent().getStringExtra("photoPath");
        assertTrue(new File(taken).exists());
        // Passes RESULT_OK on purpose, with the camera screen's own result intent.
        shadowOf(ask.get()).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals(Arrays.asList(taken), photos().getPhotoPaths());
    }

    @Test
    public void webPagesChooserAnswersThePicturesPicked() {
        // An empty dataList starts with nothing selected, and size 9 is the limit that the button
        // shows as /9.
        Bundle none = new Bundle();
        none.putStringArrayList("dataList", new ArrayList<String>());
        A_MuliImageChooserActivity chooser = Robolectric.buildActivity(A_MuliImageChooserActivity.class,
                new Intent().putExtra("size", 9).putExtras(none)).setup().get();
        GridView grid = chooser.findViewById(R.id.myGrid);
        // The grid fills asynchronously, so this waits up to 100 rounds of 25 ms for both
        // pictures.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        assertEquals("完成(2/9)", ((TextView) chooser.findViewById(R.id.ok_button)).getText().toString());
        chooser.findViewById(R.id.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The paths are expected in the order the pictures were inserted: a, then b.
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()),
                shadowOf(chooser).getResultIntent().getExtras().getStringArrayList("dataList"));
    }
}
