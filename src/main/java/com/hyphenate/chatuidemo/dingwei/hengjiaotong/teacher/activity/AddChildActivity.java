/*
 * Lets a signed-in user bind a child. The user picks an area, school, grade and class from
 * cascading drop-down lists, then posts the child's name, phone and relationship to the server.
 * Each pick loads the next level: an area requests schools, a school requests grades, and a grade
 * requests classes. Each response replaces the matching list and refreshes its adapter. Picking a
 * higher level clears the lower labels and lists, so the popups for those levels refuse to open
 * until fresh data arrives. The picked ids are kept in fields, and submit sends the school, grade
 * and class ids after checking every field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.PopAreaAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.PopClassAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.PopGradeAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.PopSchoolAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Area;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Grade;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.School;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonAreaHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonClassHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonGradeHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonSchoolHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.AppUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddChildActivity extends BaseActivity{

    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.add_child_area)
    private TextView tv_area;
    @ViewInject(R.id.add_child_school)
    private TextView tv_school;
    @ViewInject(R.id.add_child_grade)
    private TextView tv_grade;
    @ViewInject(R.id.add_child_class)
    private TextView tv_class;
    @ViewInject(R.id.add_child_name)
    private EditText edt_name;
    @ViewInject(R.id.add_child_phone)
    private EditText edt_phone;
    @ViewInject(R.id.add_child_role)
    private EditText edt_role;

    /**
     * These lists are handed to the adapters in init. The network callbacks clear and refill these
     * same list objects, then call notifyDataSetChanged, rather than assigning new lists to the
     * fields.
     */
    private List<Area> areaList = new ArrayList<>();
    private List<School> schoolList = new ArrayList<>();
    private List<Grade> gradeList = new ArrayList<>();
    private List<com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class> classList = new ArrayList<>();

    private PopAreaAdapter areaAdapter;
    private PopSchoolAdapter schoolAdapter;
    private PopGradeAdapter gradeAdapter;
    private PopClassAdapter classAdapter;

    /**
     * Ids of the current area, school, grade and class picks. Each is copied from the clicked
     * item's id and stays null until that level has been picked at least once.
     */
    private String aid,sid,gid,cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        AppUtils.hideSoftInput(this);
        // Injection must run before init, because init writes to the title view that xUtils fills
        // in from the @ViewInject fields.
        x.view().inject(this);
        init();
    }

    /**
     * Sets the title and builds one adapter per level over the still-empty lists, all with the
     * same row layout. The same adapter instances are reused every time a popup is opened.
     */
    private void init(){
        title.setText("添加孩子");

        areaAdapter = new PopAreaAdapter(this,areaList,R.layout.item_popupwindow_list);
        schoolAdapter = new PopSchoolAdapter(this,schoolList,R.layout.item_popupwindow_list);
        gradeAdapter = new PopGradeAdapter(this,gradeList,R.layout.item_popupwindow_list);
        classAdapter = new PopClassAdapter(this,classList,R.layout.item_popupwindow_list);
    }

    /**
     * xUtils routes clicks on these six view ids here. The four choose buttons open their level's
     * popup, submit validates and posts, and back closes the screen.
     */
    @Event({R.id.choose_area,R.id.choose_school,R.id.choose_grade,R.id.choose_class,R.id.add_child_submit,R.id.commonback})
    private void onClick(View v){
        switch(v.getId()){
            case R.id.choose_area:
                initPopupArea();
                break;
            case R.id.choose_school:
                initPopupSchool();
                break;
            case R.id.choose_grade:
                initPopupGrade();
                break;
            case R.id.choose_class:
                initPopupClass();
                break;
            case R.id.add_child_submit:
                submit();
                break;
            case R.id.commonback:
                finish();
                break;
        }
    }

    /**
     * Unlike the other three popups, this one has no empty-list check. It starts the area request
     * and opens at once, so on the first open it can show no rows until the response arrives and
     * notifyDataSetChanged fills the list already on screen. The area list is refetched on every
     * open.
     */
    private void initPopupArea(){
        getArea();
        View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_list,null);
        ListView lv = (ListView) v.findViewById(R.id.pop_lv);
        lv.setAdapter(areaAdapter);
        // The popup is 600 px wide and wraps its rows in height. The last argument makes it
        // focusable so it receives touches and the Back key.
        final PopupWindow popupWindow = new PopupWindow(v, 600, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A non-null background works with setOutsideTouchable so that a touch outside the popup
        // closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored under the area label, shifted 10 px down.
        popupWindow.showAsDropDown(tv_area, 0, 10);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A new area invalidates every level below it. The lower labels and lists are
                // emptied before the school request starts, so the school popup shows a prompt
                // until schools load, and submit stops at the first cleared label.
                tv_area.setText(areaList.get(i).name);
                tv_school.setText("");
                tv_grade.setText("");
                tv_class.setText("");
                schoolList.clear();
                gradeList.clear();
                classList.clear();
                // Position i indexes areaList directly; the rows match because the adapter was
                // built over this list.
                getSchool(areaList.get(i).id);
                aid = areaList.get(i).id;
                popupWindow.dismiss();
            }
        });
    }

    private void initPopupSchool(){
        // Schools are loaded only after an area pick, so an empty list means no area has been
        // chosen yet, or its response has not arrived or returned no data. In that case a prompt
        // is shown and no popup opens.
        if(schoolList == null || schoolList.size() == 0) {
            makeToast("请先选择区域");
        }else {
            View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_list, null);
            ListView lv = (ListView) v.findViewById(R.id.pop_lv);
            lv.setAdapter(schoolAdapter);
            final PopupWindow popupWindow = new PopupWindow(v, 600, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(tv_school, 0, 10);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picking a school clears the grade and class labels and lists, then requests
                    // the grades for this school id.
                    tv_school.setText(schoolList.get(i).name);
                    tv_grade.setText("");
                    tv_class.setText("");
                    gradeList.clear();
                    classList.clear();
                    getGrade(schoolList.get(i).id);
                    sid = schoolList.get(i).id;
                    popupWindow.dismiss();
                }
            });
        }
    }

    private void initPopupGrade(){
        // Grades exist only after a school pick has loaded them, so an empty list shows a prompt
        // instead of the popup.
        if(gradeList == null || gradeList.size() == 0){
            makeToast("请先选择学校");
        }else {
            View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_list, null);
            ListView lv = (ListView) v.findViewById(R.id.pop_lv);
            lv.setAdapter(gradeAdapter);
            final PopupWindow popupWindow = new PopupWindow(v, 600, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(tv_grade, 0, 10);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picking a grade clears only the class level and requests classes for this
                    // grade id.
                    tv_grade.setText(gradeList.get(i).name);
                    tv_class.setText("");
                    classList.clear();
                    getClasses(gradeList.get(i).id);
                    gid = gradeList.get(i).id;
                    popupWindow.dismiss();
                }
            });
        }
    }

    private void initPopupClass(){
        // Class is the last level, so picking one only records its name and id and fetches nothing
        // further.
        if(classList == null || classList.size() == 0){
            makeToast("请先选择年级");
        }else {
            View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_list, null);
            ListView lv = (ListView) v.findViewById(R.id.pop_lv);
            lv.setAdapter(classAdapter);
            final PopupWindow popupWindow = new PopupWindow(v, 600, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(tv_class, 0, 10);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    tv_class.setText(classList.get(i).name);
                    cid = classList.get(i).id;
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Posts the user id and grade id. On a reply with status 1 and non-null data, classList is
     * replaced and the adapter refreshed; any other reply leaves the list empty, as the grade pick
     * left it. Both callbacks dismiss the inherited dialog.
     */
    private void getClasses(String id){
        RequestParams p = new RequestParams();
        // The stored User from PreferenceUtils supplies the account id that every request in this
        // screen sends as uid.
        p.add("uid",PreferenceUtils.getObject(this, User.class).id);
        p.add("grade",id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/user/gradegetclass",p,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g = new Gson();
                // The body is turned into a String with the platform default charset and parsed by
                // Gson. A status of 1 is what every handler here treats as success.
                JsonClassHeader header = g.fromJson(new String(bytes),JsonClassHeader.class);
                if(header.status == 1 && header.data != null){
                    classList.clear();
                    classList.addAll(header.data);
                    classAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as getClasses, one level up: the school id goes in, and on status 1 with data it
     * refills gradeList.
     */
    private void getGrade(String id){
        RequestParams p = new RequestParams();
        p.add("uid",PreferenceUtils.getObject(this, User.class).id);
        p.add("school",id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/user/schoolgetgrade",p,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g = new Gson();
                JsonGradeHeader header = g.fromJson(new String(bytes),JsonGradeHeader.class);
                if(header.status == 1 && header.data != null){
                    gradeList.clear();
                    gradeList.addAll(header.data);
                    gradeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow for the area level: the area id goes in, and on status 1 with data it refills
     * schoolList, which unlocks the school popup.
     */
    private void getSchool(String id){
        RequestParams p = new RequestParams();
        p.add("uid",PreferenceUtils.getObject(this, User.class).id);
        p.add("area",id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/user/areagetschool",p,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g = new Gson();
                JsonSchoolHeader header = g.fromJson(new String(bytes),JsonSchoolHeader.class);
                if(header.status == 1 && header.data != null){
                    schoolList.clear();
                    schoolList.addAll(header.data);
                    schoolAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends only the user id and refills areaList on status 1 with data. It is called on each
     * opening of the area popup.
     */
    private void getArea(){
        RequestParams p = new RequestParams();
        p.add("uid",PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/user/getarea",p,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g = new Gson();
                JsonAreaHeader header = g.fromJson(new String(bytes),JsonAreaHeader.class);
                if(header.status == 1 && header.data != null){
                    areaList.clear();
                    areaList.addAll(header.data);
                    areaAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks the four labels and then the three inputs in screen order, and shows a prompt for the
     * first empty one. Only when all seven are filled does it post. The school, grade and class
     * ids come from the fields set in the popup handlers; the area id is not sent.
     */
    private void submit(){
        if(TextUtils.isEmpty(tv_area.getText().toString())){
            makeToast("请选择区域");
        }else if(TextUtils.isEmpty(tv_school.getText().toString())){
            makeToast("请选择学校");
        }else if(TextUtils.isEmpty(tv_grade.getText().toString())){
            makeToast("请选择年级");
        }else if(TextUtils.isEmpty(tv_class.getText().toString())){
            makeToast("请选择班级");
        }else if(TextUtils.isEmpty(edt_name.getText().toString())){
            makeToast("请填写孩子姓名");
        }else if(TextUtils.isEmpty(edt_phone.getText().toString())){
            makeToast("请填写孩子电话");
        }else if(TextUtils.isEmpty(edt_role.getText().toString())){
            makeToast("请填写与孩子的关系");
        }else{
            RequestParams p = new RequestParams();
            p.add("uid",PreferenceUtils.getObject(this, User.class).id);
            p.add("school",sid);
            p.add("grade",gid);
            p.add("class",cid);
            p.add("student",edt_name.getText().toString());
            p.add("role",edt_role.getText().toString());
            p.add("phone",edt_phone.getText().toString());
            AsyncHttpClient c = new AsyncHttpClient();
            // Shows the server's info text for any parsed reply, and calls finishActivity only
            // when status is 1. A transport or HTTP failure shows the generic service-error string
            // instead.
            c.post("http://www.school-api.example/api_teacher.php/User/userbindstudents",p,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    dialog.dismiss();
                    Gson g = new Gson();
                    JsonCommonHeader header = g.fromJson(new String(bytes),JsonCommonHeader.class);
                    makeToast(header.info);
                    if(header.status == 1){
                        finishActivity();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    dialog.dismiss();
                    makeToast(R.string.load_data_error_for_service);
                }
            });
        }
    }

}
