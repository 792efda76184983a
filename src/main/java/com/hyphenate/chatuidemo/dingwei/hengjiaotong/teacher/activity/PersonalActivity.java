/*
 * Shows the signed-in teacher's profile and lets them replace the avatar. On creation the layout
 * is injected, this activity is registered as the base class's head-image callback, and a
 * user-info request is posted with the uid read from preferences; a successful reply fills the
 * phone, school and class views. When a new picture reaches setHead, it is shown at once, written
 * to a file by saveBitmap and uploaded by updateHead, which reports the server's answer in a
 * toast.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonPersonalHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ChamferImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalActivity extends BaseActivity implements BaseActivity.HeadImage {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.personal_img)
    private ChamferImageView personal_img;
    @ViewInject(R.id.personal_phone)
    private TextView personal_phone;
    @ViewInject(R.id.personal_child_sex)
    private TextView personal_child_sex;
    @ViewInject(R.id.personal_child_school)
    private TextView personal_child_school;
    @ViewInject(R.id.personal_child_class)
    private TextView personal_child_class;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parentsdetail);
        // Injection has to run before init and getData, because both use the annotated views,
        // which stay null until inject binds them.
        x.view().inject(this);
        // Registers this activity as the HeadImage callback, so a picked picture comes back
        // through setHead below.
        setHeadImage(this);
        init();
        getData();
    }

    private void getData() {
        RequestParams p=new RequestParams();
        // The uid comes from the User object stored in preferences, so a User must have been saved
        // there before this screen opens.
        User u = PreferenceUtils.getObject(this, User.class);
        p.add("uid",u.id);

        AsyncHttpClient c=new AsyncHttpClient();
        c.post("http://www.homework-api.example/api_teacher.php/user/userinfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g=new Gson();
                JsonPersonalHeader header=g.fromJson(new String(bytes),JsonPersonalHeader.class);
                // The views are filled only when status is 1 and data is present. Any other reply
                // only dismisses the dialog, so the screen keeps its layout defaults.
                if(header.status==1){
                    if(header.data!=null){
                        setData(header.data);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    private void updateHead(File file) {
        dialog.show();
        RequestParams p=new RequestParams();
        User u = PreferenceUtils.getObject(this, User.class);
        p.add("uid",u.id);
        try {
            // If the file cannot be opened, the exception is only printed and the request is still
            // posted with just the uid.
            p.put("head",file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client=new AsyncHttpClient();
        client.post("http://www.homework-api.example/api_teacher.php/user/changeuserinfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g=new Gson();
                JsonCommonHeader h=g.fromJson(new String(bytes),JsonCommonHeader.class);
                // On status 1 the toast shows the server's info text. Any other status shows a
                // fixed upload-failed message instead, and a transport failure only dismisses the
                // dialog.
                if(h.status==1){
                    makeToast(h.info);
                }else{
                    makeToast("上传失败，请检查您的网络是否稳定");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    private void setData(Personal data) {

        // The avatar URL is the server's Public prefix joined directly to data.img, so img must
        // begin with its own path separator.
        ImageLoader.getInstance().displayImage("http://www.homework-api.example/Public" + data.img
                , personal_img, application.getOptions());
        personal_phone.setText(data.login_name);
        personal_child_school.setText(data.school);
        StringBuilder classNames = new StringBuilder();
        for(int i=0;i<data.classes.size();i++){
            // Each class name is followed by a newline, so classes "A" and "B" give "A\nB\n". The
            // text is reset on every pass, and after the loop it holds all the names. With an
            // empty list the view keeps its earlier text.
            classNames.append(data.classes.get(i).cname).append("\n");
            personal_child_class.setText(classNames.toString());
        }
    }

    @Event({R.id.commonback, R.id.personal_changed_pass,R.id.personal_head})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.personal_head:
                getHeadImage();
                break;
            case R.id.personal_changed_pass:
                startActivity(ChangePassWordActivity.class);
                break;
        }
    }

    private void init() {
        title.setText("个人资料");
    }


    @Override
    public void setHead(Intent picdata) {
        // The picture is read as a Bitmap from the "data" extra. With no extras nothing happens,
        // and neither the view nor the server changes.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            // The new image is shown before the upload, so it stays on screen even if updateHead
            // later reports a failure.
            personal_img.setImageBitmap(photo);
            File file = saveBitmap(photo);
            updateHead(file);
        }
    }
}
