/*
 * A form that posts a write-up with the selected car model, chosen accessories grouped by order, a
 * service station, a price, a title, content of at least 50 characters and photos. Photo state
 * lives in imagePaths, the grid's entry list, and in bitmapSlots and fileSlots. These two are
 * parallel lists of one-entry maps from a camera photo's grid index to its Bitmap or File.
 * submitHeart validates the fields, rebuilds files in grid order and starts UploadTask, whose
 * Message codes are handled by handler. onDestroy clears the lists shared through the application
 * object and recycles the kept bitmaps.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.PhotoGridAdapter;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.PhotoPicker;
import cn.dravadex.app.entity.Accessory;
import cn.dravadex.app.task.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_DarenSendHeartActivity extends BaseActivity implements View.OnClickListener {

    TextView commitButton;   //发布
    LinearLayout accessoriesLayout; //保养配件
    LinearLayout serviceLayout;     //安装店

    EditText priceEdit;
    TextView accessoriesText,serviceText;

    EditText titleEdit;      //心得标题
    EditText contentEdit;    //具体描述

    private AutoModelSelView carSelView;              //选择车/型号

    /**
     * Stays null until a station is picked; submitHeart refuses to post without it.
     */
    private String serviceStationId;   //安装店
    private String serviceStationName;
    /**
     * Holds the plus icon decoded in onCreate. Entries are removed by grid position when a photo
     * is deleted, and all of them are recycled in onDestroy.
     */
    private ArrayList thumbnails;
    private Bitmap plusIcon;

    /**
     * Upload list rebuilt on every submit: gallery files go in first, then each camera file is
     * inserted at its grid index.
     */
    private ArrayList files;

    LoadingDialog loadingDialog;

    private GridView photoGrid;
    PhotoGridAdapter photoAdapter;
    private PhotoPicker photoPicker;     //图片工具类

    /**
     * True from the moment an upload starts until handler receives its result; the commit button
     * ignores taps while it is set.
     */
    boolean submitting = false;
    AppApplication app;
    /**
     * Accessory list returned by the accessories screen; null or empty means none are chosen.
     */
    ArrayList accessories;
    /**
     * Grid entries: image paths, "" for camera photos moved to the front after a picked-image
     * result, and a trailing "camera_default" placeholder marking where the next camera photo
     * goes.
     */
    ArrayList imagePaths = new ArrayList();

    boolean pending = false;
    /**
     * fileSlots and bitmapSlots must stay the same length with the same key at each index. Each
     * key must equal that photo's index in imagePaths, and the delete and picked-image paths
     * rewrite keys to keep this true.
     */
    ArrayList fileSlots = new ArrayList();
    ArrayList bitmapSlots = new ArrayList();
    ArrayList pendingUploads = new ArrayList();

    /**
     * Groups accessories by order id into [{orderId, items:[{itemId}]}]. For example, (o1,i1),
     * (o2,i2), (o1,i3) give two orders, with o1 holding i1 and i3. Orders follow HashMap
     * iteration, not input order. Returns null for a null or empty list, which submitHeart reports
     * as no accessories chosen.
     */
    private static String buildOrdersJson(ArrayList list){

        if(list!=null&&list.size()>0){
            JSONArray array =  new JSONArray();
            // Used only as a set of distinct order ids; the empty-string values are never read.
            HashMap hashMap = new HashMap();
            for(int i=0;i<list.size();i++){
                Accessory accessory = (Accessory)list.get(i);
                hashMap.put(accessory.getOrderId(),"");
            }

            Iterator it = hashMap.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry entry = (Map.Entry) it.next();
                Object orderId = entry.getKey();

                JSONObject order = new JSONObject();
                try {
                    order.put("orderId", orderId.toString());

                    JSONArray items  =  new JSONArray();
                    for(int i=0;i<list.size();i++){
                        Accessory accessory = (Accessory)list.get(i);

                        if(orderId.toString().equals(accessory.getOrderId())){
                            JSONObject itemsObj = new JSONObject();
                            itemsObj.put("itemId",accessory.getItemId());
                            items.put(itemsObj);
                        }

                    }

                    order.put("items",items);
                    array.put(order);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return  array.toString();
        }
        return null;
    }

    // 去掉占位图和拍照得到的图片，只留下其余图片的路径
    ArrayList filterGalleryPaths(ArrayList list) {
        // First drops every entry containing "default" anywhere. It then removes each camera
        // photo's grid index, walking slots from last to first so earlier removals do not shift
        // later ones; this expects ascending keys and the placeholder last. For example, ["", "",
        // "/a.jpg", "camera_default"] with keys 0 and 1 leaves ["/a.jpg"].
        ArrayList paths = new ArrayList();
        for (String path : (ArrayList<String>) list) {
            if (!path.contains("default")) {
                paths.add(path);
            }
        }
        for (int i = bitmapSlots.size() - 1; i >= 0; i--) {
            // The key is unboxed to int, so remove(int) deletes by position rather than by value.
            paths.remove(((Integer) ((Map) bitmapSlots.get(i)).keySet().iterator().next()).intValue());
        }
        return paths;
    }

    private void submitHeart(){

        HashMap params = new HashMap();
        StringBuilder model = new StringBuilder();

        // Model sub-id and year come from the car held by the application object, and they are
        // read before any validation.
        model.append(app.getSelectedCar().getModel().getSubId());
        params.put("autoModelSubId", model.toString());

        StringBuilder year = new StringBuilder();

        year.append(app.getSelectedCar().getModel().getYear());
        params.put("year", year.toString());

        // Checks run in a fixed order (accessories, station, price, title, content) and stop at
        // the first failure with a toast. A blank text field is also emptied.
        String ordersJson = buildOrdersJson(accessories);
        if(ordersJson==null){
            UiUtils.showToast(getApplicationContext(),"请选择配件");
            return ;
        }
        params.put("orders",ordersJson);

        //必须选安装店
        if(serviceStationId==null){
            UiUtils.showToast(getApplicationContext(),"请选择安装店");
            return ;
        }else {
            params.put("serviceStationId", serviceStationId);
        }

        String price = priceEdit.getText().toString();
        if(price.trim().equals("")){
            priceEdit.setText("");
            UiUtils.showToast(getApplicationContext(),"请输入价格");
            return ;
        }else{
            params.put("price", price);
        }

        String title = titleEdit.getText().toString();
        if(title.trim().equals("")){
            titleEdit.setText("");
            UiUtils.showToast(getApplicationContext(),"请输入心得标题");
            return ;
        }else{
            params.put("title", title);
        }
        String content = contentEdit.getText().toString();
        if(content.trim().equals("")){
            contentEdit.setText("");
            UiUtils.showToast(getApplicationContext(),"请输入保养心得内容");
            return ;
        }else if(content.length()<50){
            UiUtils.showToast(getApplicationContext(),"发布保养心得至少50字");
            return ;
        }else{
            params.put("content", content);
        }

        if(content.trim().equals("")&&(files==null||files.size()==0)){
            UiUtils.showToast(getApplicationContext(),"请用文字或图片描述您的保养心得");
            return;
        }

        // An upload starts only when the dialog exists, is not already showing and the activity is
        // not finishing, so a call while one is running does nothing. The non-cancelable dialog
        // stays up until handler dismisses it.
        if(loadingDialog!=null&&!loadingDialog.isShowing()&&!isFinishing()) {
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            submitting = true;
            files.clear();
            pendingUploads.clear();
            ArrayList galleryPaths = filterGalleryPaths(imagePaths);
            for(int i = 0; i< galleryPaths.size(); i++){
                if(!((String) galleryPaths.get(i)).contains("default")){
                    File file = photoPicker.toFile((String) galleryPaths.get(i));
                    files.add(file);
                }
            }

            // Inserting at each key puts camera files back at their grid positions. For example,
            // gallery list [g] with keys 0 and 1 gives [A, g] and then [A, B, g]. Keys must be
            // ascending and within range, because add(index) throws past the end.
            for(int i = 0; i< fileSlots.size(); i++){
                Map map = (Map) fileSlots.get(i);
                int key = (Integer)map.keySet().iterator().next();
                final File file = ((File) map.get(key));
                files.add(key, file);
            }

            new UploadTask(A_DarenSendHeartActivity.this, handler, params, files, ApiUrls.PUBLISH_HEART).start();


        }

    }
    /**
     * Built in a field initializer on the thread that creates the activity, so messages are
     * handled on the main thread. Every result first dismisses the dialog and clears submitting.
     * what 0 closes the screen with RESULT_OK, and 1 shows a failure toast. Both 2 and 3 offer a
     * retry that reruns submitHeart, which validates and rebuilds files again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            submitting = false;
            super.handleMessage(msg);

            if(msg.what==0){
                UiUtils.showToast(getApplicationContext(),"发布成功");
                setResult(RESULT_OK);
                finish();
            }else if(msg.what==1){
                UiUtils.showToast(getApplicationContext(),"发布失败,可能服务器开小差了呢");
            }else if(msg.what==2){
                new AlertDialog.Builder(A_DarenSendHeartActivity.this).setTitle("提示")
                        .setMessage("网络超时了呢")
                        .setPositiveButton("重试",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        submitHeart();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }else if(msg.what==3){
                new AlertDialog.Builder(A_DarenSendHeartActivity.this).setTitle("提示")
                        .setMessage("网络超时了呢")
                        .setPositiveButton("重试",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        submitHeart();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }

        }
    };

    /**
     * Does nothing once the activity is finishing, so no dialog is built for a closing screen.
     */
    public final void showDeleteConfirm(DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
        if (isFinishing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("确定要删除该图片么?").setPositiveButton("确认", onConfirm).setNegativeButton("取消", onCancel);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //安装店
        if (requestCode == 1001) {
            carSelView.refresh();
            if(data!=null){
                // The station id arrives as an int extra and is turned into a string, so a missing
                // id becomes "0" rather than null and passes the station check.
                this.serviceStationId = data.getIntExtra("id",0)+"";
                serviceStationName = data.getStringExtra("name");

                if(serviceStationName!=null){
                    serviceText.setText("安装店"+"("+serviceStationName+")");
                }
            }

        }else if (requestCode == 1002) {
            carSelView.refresh();
            if(data!=null){
                // Replaces the whole selection; a null extra leaves the old label in place but
                // clears the list reference.
                accessories = (ArrayList) data.getSerializableExtra("accessories");
                if(accessories!=null){
                    accessoriesText.setText("保养配件"+"("+accessories.size()+")");
                }

            }
        }else if (requestCode == 2) {
            // Request code 2 discards the accessory selection and resets its label.
            carSelView.refresh();
            if(accessories!=null)
                accessories.clear();
            accessoriesText.setText("保养配件");
        } else {
            // Any other code below 100001 is taken as returning a "dataList" of picked image
            // paths. Codes from 100001 up go to the photo picker's result handler.
            if (requestCode < 100001) {
                if (data == null)
                    return;
                Bundle bundle = data.getExtras();
                ArrayList insertDatas = bundle.getStringArrayList("dataList");

                // Rebuilds the grid: camera photos move to the front as "" entries keyed 0..k-1,
                // followed by the returned paths. The placeholder is added last if there are fewer
                // than nine entries.
                imagePaths.clear();

                for(int i=0;i<bitmapSlots.size();i++){
                    Map map = (Map)bitmapSlots.get(i);
                    int key = (Integer)map.keySet().iterator().next();
                    // A slot whose key differs from its list index is replaced in place, with both
                    // maps re-keyed to i; for example, slots keyed 2 and 5 become 0 and 1.
                    if(key != i){
                        Bitmap bitmap = (Bitmap) ((Map) bitmapSlots.get(i)).get(key);
                        File file = (File) ((Map) fileSlots.get(i)).get(key);
                        bitmapSlots.remove(i);
                        fileSlots.remove(i);

                        Map hashMap = new HashMap();
                        hashMap.put(i,bitmap);
                        bitmapSlots.add(i,hashMap);

                        hashMap = new HashMap();
                        hashMap.put(i,file);
                        fileSlots.add(i,hashMap);
                    }

                    imagePaths.add("");
                }

                // The re-keyed slot list is handed to the application object after every change.
                app.setSecondList(bitmapSlots);

                imagePaths.addAll(insertDatas);
                if (imagePaths.size() < 9) {
                    imagePaths.add("camera_default");
                }

            } else {
                HashMap map = photoPicker.getResultHandler().handleResult(requestCode, data);
                if (map == null)
                    return;
                File file = (File) map.get("file");

                Bitmap bitmap = (Bitmap) map.get("bitmap");

                String filePath = map.get("filePath").toString();

                Map slot = new HashMap();
                // The new photo takes the placeholder's index. With ["/a.jpg", "camera_default"],
                // the slot key is 1 and the path is inserted at 1, which pushes the placeholder to
                // index 2.
                slot.put(imagePaths.size() - 1, bitmap);
                bitmapSlots.add(slot);

                slot = new HashMap();
                slot.put(imagePaths.size() - 1, file);
                fileSlots.add(slot);

                imagePaths.add(imagePaths.size() - 1, filePath);

                // Reaching ten entries means the ninth photo just arrived, so the trailing
                // placeholder at index 9 is dropped.
                if (imagePaths.size() == 10) {
                    imagePaths.remove(9);
                }
                app.setSecondList(bitmapSlots);
            }

            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that the application object reports as double clicks are ignored.
        if(app.isDoubleClick()){
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // Nine entries with a real photo last means the grid is full.
                if(imagePaths.size()==9&&!((String) imagePaths.get(8)).contains("default")){
                    UiUtils.showToast(getApplicationContext(),"您最多只能上传九张图片");
                }else {
                    photoPicker.takePhoto(System.currentTimeMillis() + "");
                }
                break;

            case R.id.btn_commit:
                if(!submitting)
                    submitHeart();
                break;
            case R.id.linear_service:   //安装店
                intent.setClass(this,
                        A_DarenServiceActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.linear_accessories:        //保养配件
                intent.setClass(this,
                        A_DarenAccessoriesActivity.class);
                if(accessories!=null)
                    intent.putExtra("accessories",accessories);
                startActivityForResult(intent, 1002);
                break;

            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_daren_send_heart);

        loadingDialog = new LoadingDialog(this);
        app = (AppApplication) getApplication();

        carSelView = (AutoModelSelView)findViewById(R.id.controlSelCar);  //选车/型号
        carSelView.refresh();

        //保养配件
        accessoriesLayout = (LinearLayout)findViewById(R.id.linear_accessories);
        accessoriesLayout.setOnClickListener(this);
        //安装店
        serviceLayout = (LinearLayout)findViewById(R.id.linear_service);
        serviceLayout.setOnClickListener(this);

        accessoriesText = (TextView)findViewById(R.id.text_accessories);
        serviceText = (TextView)findViewById(R.id.text_service);

        priceEdit = (EditText)findViewById(R.id.edit_money);

        titleEdit = (EditText)findViewById(R.id.edit_title);     //心得标题
        contentEdit = (EditText)findViewById(R.id.edt_content);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        commitButton = (TextView)findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        this.findViewById(R.id.btn_take_photo).setOnClickListener(this);

        photoPicker = new PhotoPicker(this, this.getResources().getString(R.string.app_name));
        thumbnails = new ArrayList();

        files = new ArrayList();

        // The plus icon is kept only in thumbnails, which onDestroy recycles.
        plusIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_photo_plus);
        thumbnails.add(plusIcon);

        // imagePaths starts as the lone placeholder; photoAdapter is given this same list and is
        // notified after each change.
        imagePaths.add("camera_default");

        photoGrid = (GridView)this.findViewById(R.id.myGrid);
        photoAdapter = new PhotoGridAdapter(this, imagePaths);
        photoGrid.setAdapter(photoAdapter);

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Only the trailing placeholder starts a capture, and a ten-entry list is refused
                // first. Any other entry opens the image viewer.
                if (position == (imagePaths.size() - 1) && imagePaths.get(position).equals("camera_default")) {
                    if (imagePaths.size() == 10) {
                        return;
                    } else {
                        photoPicker.takePhoto(System.currentTimeMillis() + "");
                    }
                } else {
                    // The viewer receives a copy without the placeholder through the application
                    // object, along with the tapped position.
                    ArrayList list = new ArrayList();
                    list.addAll(imagePaths);
                    if ("camera_default".equals(list.get(list.size() - 1))) {
                        list.remove(list.size() - 1);
                    }
                    app.setCachedList(list);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("curPosition", position);

                    bundle.putSerializable("status", 1);
                    bundle.putSerializable("builds", true);
                    intent.putExtras(bundle);
                    intent.setClass(A_DarenSendHeartActivity.this,
                            A_DarenImageScanActivity.class);
                    startActivity(intent);
                }
            }
        });

        photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // The last entry cannot be removed by long press, but true is still returned so
                // the press is consumed.
                if (position != (imagePaths.size() - 1)) {
                    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(thumbnails.size()>position) {
                                thumbnails.remove(position);
                            }
                            // For a non-placeholder entry, the matching camera slot, if there is
                            // one, is removed. Every higher key then shifts down by one, so keys
                            // still match grid indices once the path is removed.
                            String imagePath = imagePaths.get(position).toString();
                            if(!imagePath.contains("default")){
                                for(int i=0;i<bitmapSlots.size();i++){
                                    Map map = (Map)bitmapSlots.get(i);
                                    int key = (Integer)map.keySet().iterator().next();
                                    if(key==position){
                                        bitmapSlots.remove(i);
                                        fileSlots.remove(i);
                                        break;
                                    }
                                }
                                for(int i=0;i<bitmapSlots.size();i++){
                                    Map map = (Map)bitmapSlots.get(i);
                                    int key = (Integer)map.keySet().iterator().next();
                                    if(key>position){
                                        // Re-keys the one-entry map in place: deleting position 2
                                        // turns key 4 into 3.
                                        map.put(key - 1, map.remove(key));
                                        Map fileMap = (Map)fileSlots.get(i);
                                        fileMap.put(key - 1, fileMap.remove(key));
                                    }
                                }

                                app.setSecondList(bitmapSlots);
                            }

                            imagePaths.remove(position);

                            // Deleting from a full grid of nine photos brings the placeholder
                            // back.
                            if (imagePaths.size() == 8 && !imagePaths.contains("camera_default")) {
                                imagePaths.add("camera_default");
                            }
                            photoAdapter.notifyDataSetChanged();
                        }
                    };

                    final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    showDeleteConfirm(confirmListener, cancelListener);
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {

        // Clears the lists shared through the application object, then recycles every camera
        // bitmap and the thumbnails.
        app.setCachedList(null);
        app.setSecondList(null);

        // Each slot holds one Bitmap. recycle frees its pixel memory, so none of these bitmaps may
        // be drawn afterwards.
        for(Map map : (ArrayList<Map>)bitmapSlots){
            Bitmap btp = (Bitmap) map.values().iterator().next();
            btp.recycle();
        }

        bitmapSlots.clear();
        bitmapSlots = null;

        for(Bitmap bitmap : (ArrayList<Bitmap>)thumbnails){
            bitmap.recycle();
        }
        thumbnails.clear();
        thumbnails = null;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
