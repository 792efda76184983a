/*
 * Builds the teacher's "more" tab: a profile header with avatar, name and today's date, plus a
 * menu of feature entries. onCreateView runs xUtils view injection, keeps the application object
 * for image options and calls init to wire the clicks. Each onResume posts the stored user id to
 * the user-info endpoint. A good reply fills the header and saves the returned Personal through
 * PreferenceUtils, and any other parsed reply shows a fallback header. onClick sends each entry to
 * its activity, and several entries share NewClassListActivity, told apart by a boolean extra.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.CollectActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.HomeWorkActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.NewClassListActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.NewEvluationActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.NoticeActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.PersonalActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.SettingActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonPersonalHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.JiaXiaoTongApplication;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ChamferImageView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.FYuanTikuDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

import org.apache.http.Header;
import org.xutils.x;

public class MoreFragement extends Fragment implements View.OnClickListener {

    private ImageView setting,homework,notice;//设置按钮,作业
    private RelativeLayout chengji,kaoqin,pingjia,kechengbiao,shouchangjia,jiaofei;
    private ChamferImageView head;
    private TextView name,classes;//姓名和班级
    private LinearLayout layout_person;
    /**
     * Created in init and dismissed in both request callbacks.
     */
    private FYuanTikuDialog dialog;

    /**
     * Cast from the application context, so the app class must be JiaXiaoTongApplication; setData
     * uses it for the ImageLoader display options.
     */
    JiaXiaoTongApplication application;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are injected before init runs, so init and setData work on a fully bound layout.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragement__more, null);
        x.view().inject(v);
        application=(JiaXiaoTongApplication) getActivity().getApplicationContext();
        init(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so profile edits made in PersonalActivity show when
        // returning.
        getData();
    }

    /**
     * The reply is handled on the callback; setData fills the header views, so init must already
     * have run.
     */
    private void getData() {
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(getActivity(), User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/user/userinfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The reply can arrive after the fragment has left its activity; in that case it
                // returns before touching the dialog, views or preferences.
                if (getActivity() == null) return;
                dialog.dismiss();
                Gson g = new Gson();
                JsonPersonalHeader header = g.fromJson(new String(bytes), JsonPersonalHeader.class);
                if (header.status == 1 && header.data != null) {
                    // Views are filled first, and then the same Personal is saved so other screens
                    // can read it back.
                    setData(header.data);
                    PreferenceUtils.setObject(getActivity(), header.data);
                } else {
                    // Passing null selects the fallback branch of setData.
                    setData(null);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * With data, it loads the avatar from the image path joined with data.img, shows the username
     * and builds a date line from data.time. With null, it shows the default avatar and a fallback
     * message.
     */
    private void setData(Personal data) {
        if (data != null) {
            ImageLoader.getInstance().displayImage("http://www.school-api.example/Public" + data.img, head, application.getOptions());
            name.setText(data.username);

            // data.time goes through DateUtil to a date string and then to a Calendar weekday
            // constant. For example, Calendar.MONDAY (2) picks the Monday name below, while a
            // value outside 1 to 7 leaves dayName empty.
            int dayOfWeek = DateUtil.getDayOfWeek(DateUtil.getDateToString(data.time));
            String dayName ="";
            switch (dayOfWeek){
                case Calendar.SUNDAY:
                    dayName="星期天";
                    break;
                case Calendar.MONDAY:
                    dayName="星期一";
                    break;
                case Calendar.TUESDAY:
                    dayName="星期二";
                    break;
                case Calendar.WEDNESDAY:
                    dayName="星期三";
                    break;
                case Calendar.THURSDAY:
                    dayName="星期四";
                    break;
                case Calendar.FRIDAY:
                    dayName="星期五";
                    break;
                case Calendar.SATURDAY:
                    dayName="星期六";
                    break;
            }

            // The line is a fixed prefix, the date formatted by DateUtil, a space and the weekday
            // name.
            classes.setText("今天是" + DateUtil.getDateToStringChinese(data.time)+" "+dayName);
        } else {
            // The default avatar is set as a background resource, and the classes text is left as
            // it was.
            head.setBackgroundResource(R.drawable.head_default);
            name.setText("老师未分配班级");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Must run before onResume, since getData's callbacks use the dialog and the header views
     * found here.
     */
    private void init(View v) {
        dialog = new FYuanTikuDialog(getActivity(), R.style.DialogStyle, "正在加载");
        setting = (ImageView) v.findViewById(R.id.img_setting);
        setting.setOnClickListener(this);
        notice = (ImageView) v.findViewById(R.id.more_notice);
        notice.setOnClickListener(this);
        homework = (ImageView) v.findViewById(R.id.more_homework);
        homework.setOnClickListener(this);
        //成绩
        chengji = (RelativeLayout) v.findViewById(R.id.more_achievement);
        chengji.setOnClickListener(this);
        //考勤
        kaoqin = (RelativeLayout) v.findViewById(R.id.more_check);
        kaoqin.setOnClickListener(this);
        //评价
        pingjia = (RelativeLayout) v.findViewById(R.id.more_evluation);
        pingjia.setOnClickListener(this);
        //课程表
        kechengbiao = (RelativeLayout) v.findViewById(R.id.more_schedule);
        kechengbiao.setOnClickListener(this);
        //收藏夹
        shouchangjia = (RelativeLayout) v.findViewById(R.id.more_collect);
        shouchangjia.setOnClickListener(this);
        jiaofei = (RelativeLayout) v.findViewById(R.id.more_payment);
        jiaofei.setOnClickListener(this);
        head = (ChamferImageView) v.findViewById(R.id.more_head);
        //老师姓名或班级
        name = (TextView) v.findViewById(R.id.more_name);
        classes = (TextView) v.findViewById(R.id.more_class);
        //个人信息
        layout_person = (LinearLayout) v.findViewById(R.id.layout_person);
        layout_person.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Shared by the cases that only need a target class; the cases that add extras build their
        // own Intent.
        Intent i = new Intent();
        // Every view given this listener in init has a case here, so each of the ten entries leads
        // somewhere.
        switch (view.getId()) {
            case R.id.img_setting:
                //设置
                i.setClass(getActivity(), SettingActivity.class);
                startActivity(i);
                break;
            case R.id.layout_person:
                //个人信息
                i.setClass(getActivity(), PersonalActivity.class);
                startActivity(i);
                break;
            case R.id.more_notice:
                //公告
                i.setClass(getActivity(), NoticeActivity.class);
                startActivity(i);
                break;
            case R.id.more_homework:
                //作业
                i.setClass(getActivity(), HomeWorkActivity.class);
                startActivity(i);
                break;
            case R.id.more_achievement:
                //成绩------进入班级列表
                Intent in = new Intent(getActivity(),NewClassListActivity.class);
                startActivity(in);
                break;
            case R.id.more_check:
                //考勤,进入班级列表界面
                Intent inte = new Intent(getActivity(),NewClassListActivity.class);
                inte.putExtra("isMore",true);
                startActivity(inte);
                break;
            case R.id.more_evluation:
                //评价
                Intent ii =new Intent(getActivity(),NewEvluationActivity.class);
                // All four extras are sent as empty strings.
                ii.putExtra("ids","");
                ii.putExtra("names","");
                ii.putExtra("nums","");
                ii.putExtra("cid","");
                startActivity(ii);
                break;
            case R.id.more_schedule:
                //课程表，进入班级列表
               Intent ins = new Intent(getActivity(),NewClassListActivity.class);
               ins.putExtra("isKecheng",true);
               startActivity(ins);
                break;
            case R.id.more_payment:
                //缴费,进入班级列表
                Intent iii = new Intent(getActivity(),NewClassListActivity.class);
                iii.putExtra("isJf",true);
                startActivity(iii);
                break;
            case R.id.more_collect:
                //收藏夹
                i.setClass(getActivity(), CollectActivity.class);
                // The collection screen gets the stored user's id as "uid".
                i.putExtra("uid", PreferenceUtils.getObject(getActivity(), User.class).id);
                startActivity(i);
                break;
        }
    }
}
