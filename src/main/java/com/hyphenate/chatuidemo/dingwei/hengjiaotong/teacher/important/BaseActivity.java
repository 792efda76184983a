/*
 * Base screen for the app. On create it sets up a "loading" dialog, takes the application object
 * and registers itself with `AppManager`, and on destroy it unregisters. It also offers toasts, a
 * form `submit` that posts and moves on when the reply's `status` is 1, and a head-image flow. In
 * that flow, `chooseImage` starts the camera or the gallery, `onActivityResult` sends the picked
 * image to `startPhotoZoom`, and the cropped or scaled 150x150 bitmap reaches the `HeadImage` set
 * by `setHeadImage`. That callback must be set before `getHeadImage` is called.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.AppManager;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.APPFilePath;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.FYuanTikuDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 所有页面的父类：加载框、提示、页面管理和头像选取
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Request codes that tell the camera and gallery results apart in `onActivityResult`;
     * `PHOTO_REQUEST_CUT` marks the crop result.
     */
    protected static final int IMG_ITEM_CAMERA = 0x77;
    protected static final int IMG_ITEM_PICTURE = 0x78;
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Shown by `submit` while its request runs, and dismissed in both callbacks.
     */
    protected FYuanTikuDialog dialog;
    protected JiaXiaoTongApplication application;
    protected ViewFinder mViewFinder = new ViewFinder();
    protected AlertDialog menuDialog;
    /**
     * Row order matters: `chooseImage` treats position 0 as camera, 1 as gallery and any other row
     * as cancel.
     */
    protected String[] menu_name_array = {"拍照", "从图库选择", "取消"};
    private HeadImage headImage;
    /**
     * Set just before the camera starts and read back when the camera result arrives, because the
     * camera writes to this file rather than returning the picture.
     */
    protected File file;//拍照保存的文件

    /**
     * 头像裁剪完成后回调，data 的 extras 里 "data" 是头像 Bitmap
     */
    public interface HeadImage {
        void setHead(Intent data);
    }

    /**
     * 按 id 找当前页面的控件
     */
    public class ViewFinder {
        /**
         * Searches the whole current window, so it only works after the subclass has called
         * `setContentView`.
         */
        public View find(int id) {
            return findViewById(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is set; subclasses call `setContentView` after
        // `super.onCreate`, so it happens here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog = new FYuanTikuDialog(this, R.style.DialogStyle, "加载中");
        application = (JiaXiaoTongApplication) getApplicationContext();
        // Paired with `finishActivity(this)` in `onDestroy`, so `AppManager` only tracks live
        // screens.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The activity is already finishing at this point, so `AppManager` only removes it from
        // its record.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    public void makeToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void makeToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void finishActivity() {
        finish();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 提交表单：提示服务器返回的 info，成功后关闭本页并打开 next
     */
    protected void submit(String url, RequestParams params, final Class<?> next) {
        dialog.show();
        new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                JsonCommonHeader header = new Gson().fromJson(new String(bytes), JsonCommonHeader.class);
                makeToast(header.info);
                if (header.status == 1) {
                    // Runs before `startActivity(next)` so this screen leaves the back stack and
                    // back does not return to the submitted form.
                    finish();
                    startActivity(next);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    public void setHeadImage(HeadImage headImage) {
        this.headImage = headImage;
    }

    /**
     * 拍照或从图库选一张图，裁剪后交给 headImage
     */
    public void getHeadImage() {
        chooseImage();
    }

    /**
     * 选择拍照（存到 file）或从图库选图，结果回到 onActivityResult 的 IMG_ITEM_CAMERA / IMG_ITEM_PICTURE
     */
    protected void chooseImage() {
        AlertDialog.Builder settingDialog = new AlertDialog.Builder(this);
        // The `AlertDialog` must be shown before `setContentView` is called on its window, so this
        // custom layout replaces the default one.
        menuDialog = settingDialog.create();
        menuDialog.show();
        Window window = menuDialog.getWindow();
        window.setContentView(R.layout.dialog_image_select);
        ListView menu_list = (ListView) window.findViewById(R.id.menu_listview);
        menu_list.setAdapter(getMenuAdapter(menu_name_array));
        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A new millisecond-named file for each photo, which keeps earlier photos
                        // from being overwritten.
                        file = new File(APPFilePath.setImageDownPath(BaseActivity.this), System.currentTimeMillis() + ".jpg");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(intent, IMG_ITEM_CAMERA);
                        break;
                    case 1:
                        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                        intent1.addCategory(Intent.CATEGORY_OPENABLE);
                        intent1.setType("image/*");
                        startActivityForResult(intent1, IMG_ITEM_PICTURE);
                        break;
                    default:
                        break;
                }
                // Any row, including "cancel", closes the menu after its action starts.
                if (menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
            }
        });
    }

    /**
     * Wraps each name in a map under "itemText" so `SimpleAdapter` can put it into `item_text`;
     * for example, the three default names give three one-entry rows.
     */
    protected SimpleAdapter getMenuAdapter(String[] menuNameArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        return new SimpleAdapter(this, data, R.layout.dialog_image_select_item,
                new String[]{"itemText"}, new int[]{R.id.item_text});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, camera shots and crops all stop here, so `file` and `headImage` are not
        // used on a cancel.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == IMG_ITEM_CAMERA) {
            // The camera result carries no data, so the image is read from `file` saved above.
            startPhotoZoom(Uri.fromFile(file));
        } else if (requestCode == IMG_ITEM_PICTURE && data != null) {
            startPhotoZoom(data.getData());
        } else if (requestCode == PHOTO_REQUEST_CUT && data != null) {
            // The crop result `Intent` goes straight to the callback, with the bitmap under "data"
            // as `return-data` asks.
            headImage.setHead(data);
        }
    }

    /**
     * 裁剪成 150x150 的正方形；没有裁剪程序时直接缩放原图
     */
    private void startPhotoZoom(Uri uri) {
        // Requests a 1:1 crop scaled to 150x150, returned inline in the result `Intent`.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        // Only starts the crop if some app can handle it; otherwise it falls through to scaling
        // the image here.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, PHOTO_REQUEST_CUT);
            return;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            if (bitmap != null) {
                Intent result = new Intent();
                // Scales to exactly 150x150 without keeping the aspect ratio, and uses the same
                // "data" key as the crop result so `setHead` handles both paths alike.
                result.putExtra("data", Bitmap.createScaledBitmap(bitmap, 150, 150, true));
                headImage.setHead(result);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把图片存成 jpg 放到图片文件夹，返回该文件
     */
    public File saveBitmap(Bitmap bitmap) {
        // Named by current milliseconds in the app image folder, so each call writes a new file.
        File imgFile = new File(APPFilePath.setImageDownPath(this), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream bitmapWriter = new FileOutputStream(imgFile);
            // Quality 100 keeps the most detail. If writing fails, the file is still returned but
            // may be empty or missing.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapWriter);
            bitmapWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgFile;
    }
}
