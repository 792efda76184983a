/*
 * Hosts the teacher app's main screen, where a bottom bar of tabs switches between three fragments
 * kept in one container, and it also starts app-wide services. On creation it compares the stored
 * config version with the installed version and may offer a download. It then registers message
 * and connection listeners on the chat client and registers the stored user with JPush under an
 * alias and a set of tags. init adds the fragments and builds a ViewHolder per tab tying its
 * label, checkbox and fragment together, and simpleCheck moves the selection, using checkholder as
 * the shared record of the current tab. The listeners added in onCreate are removed again in
 * onDestroy.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.ConfigInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.fragment.MessageFragement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.fragment.MoreFragement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.fragment.NewAddressBookFragement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.AppManager;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.AppUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.DeviceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.upgrade.DownTask;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.upgrade.UpdateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.ToastUtils;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeActivity extends BaseActivity {
    /**
     * checkholder always points at one of the other holders, the tab currently selected;
     * simpleCheck reads it to undo the old selection before replacing it.
     */
    private ViewHolder addressbookholder, checkholder, msgholder, schoolholder, moreholder;
    private MessageFragement msgfg;
    private MoreFragement morefg;
    private NewAddressBookFragement addressfg;
    @ViewInject(R.id.tv_message)
    private TextView tv_message;
    @ViewInject(R.id.tv_school)
    private TextView tv_school;
    @ViewInject(R.id.tv_addressbook)
    private TextView tv_addressbook;
    @ViewInject(R.id.tv_more)
    private TextView tv_more;
    @ViewInject(R.id.ck_more)
    private CheckBox ck_more;
    @ViewInject(R.id.ck_message)
    private CheckBox ck_message;
    @ViewInject(R.id.ck_school)
    private CheckBox ck_school;
    @ViewInject(R.id.ck_addressbook)
    private CheckBox ck_addressbook;
    private long firsttime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        upGrade();
        // Both listeners are registered here and must be removed in onDestroy, since EMClient is a
        // singleton that would otherwise keep calling into a destroyed activity.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().addConnectionListener(connectionListener);
        User user = PreferenceUtils.getObject(this, User.class);
        AppUtils.checkUser(user, HomeActivity.this);
        // Limits JPush to showing only the single latest notification in the notification area.
        JPushInterface.setLatestNotificationNumber(this,1);
        // The alias is the user id, so pushes can be addressed to this one teacher; the callback
        // ignores the result code.
        JPushInterface.setAlias(this, user.id, new TagAliasCallback() {//设置alias
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        // The HashSet drops duplicates, so a teacher with 2 grades and 3 classes gets at most 2 +
        // 3 + 3 = 8 tags (school, id, grades, classes and the role tag), fewer if any
        // concatenations coincide.
        Set<String> tags = new HashSet<>();
        String school = new String(user.school.sid + user.school.sname);
        String uid = new String(user.id);
        tags.add(school);
        tags.add(uid);
        // grade and classes may be null, in which case they add no tags; each entry contributes
        // its id joined directly to its name with no separator.
        if (user.grade != null) {
            for (int i = 0; i < user.grade.size(); i++) {
                String grade = new String(user.grade.get(i).gid + user.grade.get(i).gname);
                tags.add(grade);
            }
        }
        if (user.classes != null) {
            for (int i = 0; i < user.classes.size(); i++) {
                String classes = new String(user.classes.get(i).cid + user.classes.get(i).cname);
                tags.add(classes);
            }
        }
        String teacher=new String("teacher");
        // A fixed role tag shared by every teacher, in addition to the per-user tags above.
        tags.add(teacher);
        JPushInterface.setTags(HomeActivity.this,tags,new TagAliasCallback() {//设置tag
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        // init runs after x.view().inject above, because it reads the injected tab views.
        init();
    }

    /**
     * Reads the ConfigInfo saved in preferences and prompts for an update when its version string
     * differs from the installed versionName.
     */
    private void upGrade() {
        final ConfigInfo configInfo = PreferenceUtils.getObject(this, ConfigInfo.class);
        // Any mismatch, not only a newer server version, shows the dialog; equal strings skip it
        // entirely.
        if (!DeviceUtils.getPackageInfo(this).versionName.equals(configInfo.version)) {
            UpdateUtil.showAlertDialogChoose(this, "版本更新", "发现新版本，是否立即更新？", "以后再说", "立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            // The download address is the fixed server prefix followed by
                            // version_path from the stored config.
                            String downFileUrl = "http://www.school-app.example/Public" + configInfo.version_path;
                            if (TextUtils.isEmpty(downFileUrl)) {
                                Toast.makeText(HomeActivity.this, "未发现下载地址", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            downAppFile(HomeActivity.this, downFileUrl);
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }
    }

    private void downAppFile(Context context, String downFileUrl) {
        // DownTask is an AsyncTask-style task started with a single URL; the folder path passed to
        // it is where it is told to put the file.
        DownTask dt = new DownTask(context, "/yijiaoyu/apk/");
        dt.execute(new String[]{downFileUrl});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this activity's resume to JPush; it stays paired with the JPushInterface.onPause
        // call below.
        JPushInterface.onResume(HomeActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(HomeActivity.this);
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeConnectionListener(connectionListener);
        super.onDestroy();
    }

    /**
     * Builds the tab state once. It creates the three fragments and the four holders, then marks
     * the message tab as selected.
     */
    private void init() {
        msgfg = new MessageFragement();
        morefg = new MoreFragement();
        addressfg = new NewAddressBookFragement();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_main, msgfg);
        transaction.add(R.id.layout_main, morefg);
        transaction.add(R.id.layout_main, addressfg);
        // All three fragments stay attached and are only hidden or shown, so switching tabs keeps
        // each fragment's state instead of recreating it.
        transaction.hide(morefg);
        transaction.hide(addressfg);
        transaction.show(msgfg);
        transaction.commit();
        msgholder = new ViewHolder();
        addressbookholder = new ViewHolder();
        // schoolholder gets only a label, with no checkbox or fragment, which is why OnClick shows
        // a toast for that tab rather than passing it to simpleCheck.
        schoolholder = new ViewHolder();
        moreholder= new ViewHolder();
        checkholder = msgholder;
        msgholder.setTv(tv_message);
        msgholder.setCk(ck_message);
        msgholder.setFragement(msgfg);
        schoolholder.setTv(tv_school);
        addressbookholder.setTv(tv_addressbook);
        addressbookholder.setCk(ck_addressbook);
        addressbookholder.setFragement(addressfg);
        moreholder.setTv(tv_more);
        moreholder.setCk(ck_more);
        moreholder.setFragement(morefg);
        // The initial selection must match the fragment left visible above; both point at the
        // message tab.
        checkholder.ck.setChecked(true);
        checkholder.tv.setTextColor(getResources().getColor(R.color.pink));
    }

    @Event({R.id.layout_message, R.id.layout_addressbook, R.id.layout_school, R.id.layout_more,R.id.commonback})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.layout_message:
                simpleCheck(msgholder);
                break;
            case R.id.layout_addressbook:
                simpleCheck(addressbookholder);
                break;
            case R.id.layout_school:
                makeToast("暂未开放此功能");
                break;
            case R.id.layout_more:
                simpleCheck(moreholder);
                break;
            case R.id.commonback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the selection to holder. For example, going from messages to more sets the message
     * checkbox off and its label gray, sets more's checkbox on and label pink, hides msgfg, shows
     * morefg, and finally sets checkholder to moreholder. Clicking the current tab again hides and
     * re-shows the same fragment, leaving it visible.
     */
    private void simpleCheck(ViewHolder holder) {
        checkholder.ck.setChecked(false);
        checkholder.tv.setTextColor(getResources().getColor(R.color.gray));
        holder.ck.setChecked(true);
        holder.tv.setTextColor(getResources().getColor(R.color.pink));
        // The fragment swap is skipped if either holder has no fragment, but checkholder is still
        // updated below.
        if (holder.fragement != null && checkholder.fragement != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(checkholder.fragement);
            transaction.hide(checkholder.fragement);
            transaction.show(holder.fragement);
            transaction.commit();
        }
        checkholder = holder;
    }

    class ViewHolder {
        private TextView tv;
        private ImageView img;
        private CheckBox ck;
        private Fragment fragement;

        public Fragment getFragement() {
            return fragement;
        }

        public void setFragement(Fragment fragement) {
            this.fragement = fragement;
        }

        public CheckBox getCk() {
            return ck;
        }

        public void setCk(CheckBox ck) {
            this.ck = ck;
        }

        public TextView getTv() {
            return tv;
        }

        public void setTv(TextView tv) {
            this.tv = tv;
        }

        public ImageView getImg() {
            return img;
        }

        public void setImg(ImageView img) {
            this.img = img;
        }

        public ViewHolder(TextView tv, ImageView img) {
            super();
            this.tv = tv;
            this.img = img;
        }

        public ViewHolder() {
            super();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the default back handling first, then calls AppUtils.startHome with this activity.
        AppUtils.startHome(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回退出其他activity
            AppManager.getAppManager().finishAllActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(final int error) {
            // Posted to the UI thread so the toast, startActivity and finish run there, whatever
            // thread delivered the disconnect callback.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only the two error codes described in the comments below send the user to
                    // the login screen; any other disconnect is ignored here.
                    if (error == 207) {
                        // 显示帐号已经被移除
                        ToastUtils.show(HomeActivity.this, "该账号已被后台移除，请重新登录");
                        startActivity(LoginActivity.class);
                        finish();
                    } else if (error == 206) {
                        // 显示帐号在其他设备登录
                        ToastUtils.show(HomeActivity.this, "该账号在其他设备登录，请检测您的账号安全。现在需要您重新登录");
                        startActivity(LoginActivity.class);
                        finish();
                    }
                }
            });
        }

        @Override
        public void onConnected() {
        }
    };
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //notify new message
            for (EMMessage message : messages) {
                // Each received message goes to EaseUI's notifier one at a time; the remaining
                // callbacks of this listener do nothing.
                EaseUI.getInstance().getNotifier().onNewMsg(message);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };
}
