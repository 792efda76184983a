package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.JiaXiaoTongApplication;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.upgrade.UpdateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.BitmapUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.APPFilePath;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.FYuanTikuDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PublishHomeWorkActivity extends FragmentActivity {

    /**
     * The request codes passed to startActivityForResult. onActivityResult uses them to tell a
     * camera capture from a gallery pick.
     */
    protected static final int IMG_ITEM_CAMERA = 0x77;
    protected static final int IMG_ITEM_PICTURE = 0x78;
    protected static final int IMG_ITEM_CANCEL = 0x79;
    private static final int PHOTO_REQUEST_CUT = 3;
    @ViewInject(R.id.publish_notice_jieshouren_tv)
    private TextView jieshouren;
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.publish_notice_add_image)
    private ImageView add_img;
    @ViewInject(R.id.publish_notice_title)
    private EditText pb_title;
    @ViewInject(R.id.publish_notice_content)
    private EditText pb_content;
    @ViewInject(R.id.publish_notice_huizhi)
    private ImageButton switchButton;
    @ViewInject(R.id.publish_notice_btn)
    private Button btn;
    @ViewInject(R.id.duanxin)
    private LinearLayout duanxin;
    @ViewInject(R.id.publish_notice_img1)
    private ImageView img1;
    @ViewInject(R.id.publish_notice_img2)
    private ImageView img2;
    @ViewInject(R.id.publish_notice_img3)
    private ImageView img3;
    @ViewInject(R.id.publish_notice_img4)
    private ImageView img4;
    /**
     * Receipt toggle, flipped by the switch button and sent as is_receipt "1" or "0".
     */
    private boolean huizhi = false;
    /**
     * files and paths are kept index-aligned: entry i in files is the upload copy of the thumbnail
     * at paths entry i. Both are capped at four entries by setImage.
     */
    private List<File> files = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    FYuanTikuDialog dialog;
    JiaXiaoTongApplication application;
    String ids = "";
    String names = "";
    String num = "";
    String cid="";
    /**
     * Raw bytes of the most recent gallery pick, filled by the background task.
     */
    private byte[] mContent;
    protected AlertDialog menuDialog;
    protected String[] menu_name_array = {"拍照", "从图库选择", "取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publish_notice);
        x.view().inject(this);
        dialog = new FYuanTikuDialog(this, R.style.DialogStyle, "加载中");
        application = (JiaXiaoTongApplication) getApplicationContext();
        // ids is sent as the student field, and cid must be non-empty before publishing. names and
        // nums only build the recipient label in init.
        ids = this.getIntent().getStringExtra("ids");
        names = this.getIntent().getStringExtra("names");
        num = this.getIntent().getStringExtra("nums");
        cid=this.getIntent().getStringExtra("cid");
        init();
    }

    private void init() {
        title.setText("发布作业");
        btn.setText("发布作业");
        duanxin.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(names)) {
            // The label reads names, then 等, then num, then 人. It is set only when names is
            // non-empty, so num alone never shows.
            jieshouren.setText("接收人:" + names + "等" + num + "人");
        }
    }

    @Event({R.id.commonback, R.id.publish_notice_huizhi, R.id.publish_notice_add_image
            , R.id.publish_notice_btn, R.id.publish_notice_img1
            , R.id.publish_notice_img2, R.id.publish_notice_img3
            , R.id.publish_notice_img4,R.id.publish_notice_jieshouren})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.publish_notice_jieshouren:
                Intent in=new Intent();
                in.setClass(this,ExpandableActivity.class);
                in.putExtra("isHomework",true);
                startActivity(in);
                // This screen is finished after launching the selection screen, so the title,
                // content and photos entered here are discarded.
                finish();
                break;
            case R.id.publish_notice_add_image:
                getImage();
                break;
            case R.id.publish_notice_img1:
                deleteImage(1);
                break;
            case R.id.publish_notice_img2:
                deleteImage(2);
                break;
            case R.id.publish_notice_img3:
                deleteImage(3);
                break;
            case R.id.publish_notice_img4:
                deleteImage(4);
                break;
            case R.id.publish_notice_huizhi:
                if (huizhi) {
                    switchButton.setBackgroundResource(R.drawable.switch_off);
                    huizhi = false;
                } else {
                    switchButton.setBackgroundResource(R.drawable.switch_on);
                    huizhi = true;
                }
                break;
            case R.id.publish_notice_btn:
                publishNotice();
                break;
        }
    }

    /**
     * index is 1-based and matches the tapped slot, so the lists are cut at index - 1.
     */
    private void deleteImage(final int index) {
        UpdateUtil.showAlertDialogChoose(this, "删除图片", "是否删除这张照片？", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        // Only the negative-button branch deletes. A single remaining image is
                        // cleared outright instead of removed by index, and then all slots are
                        // redrawn from the shortened list.
                        if (files.size() > 0 && paths.size() > 0) {
                            if(paths.size()==1){
                                paths.clear();
                                files.clear();
                            }else{
                                files.remove(index - 1);
                                paths.remove(index - 1);
                            }
                            newSetImg();

                        }
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                }
            }
        });
    }

    /**
     * Redraws every slot from scratch after a removal. Slots past the list size are hidden, and
     * the add button is shown again because there is at least one free slot.
     */
    private void newSetImg() {
        if(paths.size()==0||paths==null){
            add_img.setVisibility(View.VISIBLE);
            img1.setVisibility(View.INVISIBLE);
            img2.setVisibility(View.INVISIBLE);
            img3.setVisibility(View.INVISIBLE);
            img4.setVisibility(View.GONE);
        }else if (paths.size() == 1) {
            add_img.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(paths.get(0), img1, application.getOptions());
            img2.setVisibility(View.INVISIBLE);
            img3.setVisibility(View.INVISIBLE);
            img4.setVisibility(View.GONE);
        } else if (paths.size() == 2) {
            add_img.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(paths.get(0), img1, application.getOptions());
            img2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(paths.get(1), img2, application.getOptions());
            img3.setVisibility(View.INVISIBLE);
            img4.setVisibility(View.GONE);
        } else if (paths.size() == 3) {
            add_img.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(paths.get(0), img1, application.getOptions());
            img2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(paths.get(1), img2, application.getOptions());
            img3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(paths.get(2), img3, application.getOptions());
            img4.setVisibility(View.GONE);
        }
    }

    private void getImage() {
        // The save directory is resolved once, on first use, and reused for every later capture
        // and for saveBitmap.
        if (ImageSavePath.equals("")) {
            ImageSavePath = APPFilePath.setImageDownPath(PublishHomeWorkActivity.this);
        }
        AlertDialog.Builder settingDialog = new AlertDialog.Builder(PublishHomeWorkActivity.this);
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
                        // The camera writes straight into this timestamped file. The file is kept
                        // in the field, and the background task reads it back after the result
                        // arrives.
                        camera_path = ImageSavePath + "/" + System.currentTimeMillis() + ".jpg";
                        file = new File(camera_path);
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, IMG_ITEM_CAMERA);
                        break;
                    case 1:
                        // The gallery pick is limited to openable image/jpeg content. The chosen
                        // Uri comes back in the result intent's data.
                        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                        intent1.addCategory(Intent.CATEGORY_OPENABLE);
                        intent1.setType("image/jpeg");
                        startActivityForResult(intent1, IMG_ITEM_PICTURE);
                        break;
                    default:
                        break;
                }
                // Whichever row is tapped, including cancel, closes the menu.
                if (menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
            }
        });
        menuDialog.show();
    }

    /**
     * Each menu label becomes a one-entry map under the key itemText, which the adapter binds to
     * the item_text view of each row.
     */
    protected SimpleAdapter getMenuAdapter(String[] menuNameArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        return new SimpleAdapter(this, data,
                R.layout.dialog_image_select_item, new String[]{"itemText"},
                new int[]{R.id.item_text});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is handled only when it is RESULT_OK. A cancelled camera or gallery returns
        // nothing, so the lists stay unchanged. Camera results carry no Uri because the output
        // file is already known.
        if (resultCode == RESULT_OK && requestCode == IMG_ITEM_CAMERA) {
            task t = new task(IMG_ITEM_CAMERA, null);
            t.execute("");
        } else if (resultCode == RESULT_OK && requestCode == IMG_ITEM_PICTURE) {
            task t = new task(IMG_ITEM_PICTURE, data.getData());
            t.execute("");
        }
    }

    /**
     * Copies the whole stream into memory, up to 1024 bytes per read, until read returns -1, then
     * closes both streams.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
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
     * Decodes the byte array, using opts when given and the platform defaults otherwise.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
                                         BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        if (bytes != null)
            if (opts != null) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        else if (bitmap.isRecycled() == false) {
            bitmap.recycle();
            System.gc();
        }
        return bitmap;
    }

    /**
     * Runs the slow decode, save and compress steps off the UI thread. It is created once per
     * picked image with the request code as tag.
     */
    class task extends AsyncTask {
        private int tag;
        private Uri uri;
        private String path;

        public task(int requestCode, Uri data) {
            tag = requestCode;
            uri = data;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // For a camera shot, nothing is produced when the capture file is missing, so path
            // stays null.
            if (tag == IMG_ITEM_CAMERA) {
                if (file != null && file.exists()) {
                    path = BitmapUtil.compressImageAndSave(PublishHomeWorkActivity.this, file.getPath(), true);
                }
            } else if (tag == IMG_ITEM_PICTURE) {
                try {
                    // A gallery pick is read fully into mContent, decoded, written to a JPEG file
                    // by saveBitmap, and that file is then compressed. Any failure is printed and
                    // leaves path null.
                    mContent = readStream(getContentResolver().openInputStream(Uri.parse(uri.toString())));
                    Bitmap bitmap = getPicFromBytes(mContent, null);
                    path = BitmapUtil.compressImageAndSave(PublishHomeWorkActivity.this, saveBitmap(bitmap).getPath(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // onPostExecute runs on the UI thread, so the lists and views can be changed here. A
            // null path adds nothing.
            if (path != null) {
                setImage(path);
            }
            super.onPostExecute(o);
        }
    }

    File file;

    private String ImageSavePath = "";
    private String camera_path = "";


    private void publishNotice() {
        // The checks run in order (recipient, then title, then content) and stop at the first one
        // that fails, showing its toast without sending anything.
        if(TextUtils.isEmpty(cid)){
            Toast.makeText(PublishHomeWorkActivity.this, "请选择接收人", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(pb_title.getText().toString())) {
            Toast.makeText(PublishHomeWorkActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pb_content.getText().toString())) {
            Toast.makeText(PublishHomeWorkActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
        } else {
            dialog.show();
            RequestParams p = new RequestParams();
            User u = PreferenceUtils.getObject(PublishHomeWorkActivity.this, User.class);
            p.add("uid", u.id);
            p.add("cid",cid);
            p.add("student", ids);
            p.add("title", pb_title.getText().toString());
            p.add("content", pb_content.getText().toString());
            if (huizhi) {
                p.add("is_receipt", "1");
            } else {
                p.add("is_receipt", "0");
            }

            // The photos are attached as img0, img1, and so on, in the order they were added. A
            // file that cannot be opened is skipped and printed.
            for (int i = 0; i < files.size(); i++) {
                try {
                    p.put("img" + i, files.get(i));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            AsyncHttpClient c = new AsyncHttpClient();
            c.post("http://www.homework-api.example/api_teacher.php/homework/sendhomework", p, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    dialog.dismiss();
                    Gson g = new Gson();
                    JsonCommonHeader header = g.fromJson(new String(bytes), JsonCommonHeader.class);
                    // The server's info text is shown whatever the status. Only status 1 closes
                    // this screen and opens the homework list.
                    Toast.makeText(PublishHomeWorkActivity.this, header.info, Toast.LENGTH_SHORT).show();
                    if (header.status == 1) {
                        PublishHomeWorkActivity.this.finish();
                        startActivity(new Intent(PublishHomeWorkActivity.this,HomeWorkActivity.class));
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    dialog.dismiss();
                    Toast.makeText(PublishHomeWorkActivity.this, R.string.load_data_error_for_service, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public File saveBitmap(Bitmap bitmap) {
        File dirFile = new File(ImageSavePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The file name is ImageSavePath joined directly to the current millisecond count and
        // .jpg. The picture is saved as a JPEG at quality 100, and the file is returned even if
        // writing failed.
        File imgFile = new File(ImageSavePath + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream bitmapWriter = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapWriter);
            bitmapWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgFile;
    }

    private void setImage(String path) {
        File file = new File(path);
        // The files and paths lists are each capped at four separately. Once four images are held,
        // a new pick adds nothing and the thumbnails stay as they are.
        if (files.size() < 4) {
            files.add(file);
        }
        if (paths.size() < 4) {
            String addr = "file://" + path;
            paths.add(addr);
            setImg();
        }
    }

    private void setImg() {
        // Only the slot for the newest image is drawn, chosen by the new size. For example, a size
        // of 2 fills img2. At four images the add button is hidden.
        if (paths.size() == 1) {
            img1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(paths.get(0), img1, application.getOptions());
        } else if (paths.size() == 2) {
            img2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(paths.get(1), img2, application.getOptions());
        } else if (paths.size() == 3) {
            img3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(paths.get(2), img3, application.getOptions());
        } else if (paths.size() == 4) {
            img4.setVisibility(View.VISIBLE);
            add_img.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(paths.get(3), img4, application.getOptions());
        }
    }
}
