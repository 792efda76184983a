/*
 * Lets the signed-in user change their password. Both inputs are checked for emptiness, then the
 * old and new passwords are posted together with the stored user id. The reply's status decides
 * which message appears, and the screen stays open in every case.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePassWordActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;

    @ViewInject(R.id.change_old_pass)
    private EditText oldpass;
    @ViewInject(R.id.change_new_pass)
    private EditText newpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        // Injection has to happen before init, which sets text on the injected title view.
        x.view().inject(this);
        init();
    }

    private void init(){
        title.setText("修改密码");
    }

    @Event(value = {R.id.commonback,R.id.change_pass})
    private void onClick(View v){
        switch(v.getId()){
            case R.id.commonback:
                finish();
                break;
            case R.id.change_pass:
                changePass();
                break;
        }
    }

    /**
     * An empty field gets a prompt, focus, and a cursor placed at its length, which is 0 here, so
     * the cursor sits at the start. Only when both fields are filled is the progress dialog shown
     * and the request sent.
     */
    private void changePass(){
        if(TextUtils.isEmpty(oldpass.getText().toString())){
            makeToast("请输入旧密码");
            oldpass.requestFocus();
            oldpass.setSelection(oldpass.getText().length());
        }else if(TextUtils.isEmpty(newpass.getText().toString())){
            makeToast("请输入新密码");
            newpass.requestFocus();
            newpass.setSelection(newpass.getText().length());
        }else {
            dialog.show();
            RequestParams p = new RequestParams();
            p.add("uid", PreferenceUtils.getObject(this, User.class).id);
            p.add("login_pass", oldpass.getText().toString());
            p.add("new_pass", newpass.getText().toString());
            AsyncHttpClient c = new AsyncHttpClient();
            c.post("https://www.school-api.example/api_default.php/user/changepass", p, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    dialog.dismiss();
                    Gson g = new Gson();
                    // Status 1 shows the server's info text. Any other status shows a fixed prompt
                    // about the old password in place of the server's message.
                    JsonCommonHeader header = g.fromJson(new String(bytes), JsonCommonHeader.class);
                    if (header.status == 1) {
                        makeToast(header.info);
                    }else{
                        makeToast("修改失败，请检查旧密码是否输入正确");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    dialog.dismiss();
                    // Reached on a transport error or an HTTP error status, so no body is parsed
                    // here.
                    makeToast(R.string.load_data_error_for_service);
                }
            });
        }
    }
}
