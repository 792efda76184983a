/*
 * Shows a teacher's contact book as two lists, teachers and friends, each under its own section
 * row. init, called from onCreateView, builds the loading dialog, both adapters and the click
 * listeners. Each onResume calls getData, which runs after init and uses what it built. getData
 * posts the stored user's id to the contact-list endpoint and parses the JSON reply with Gson. It
 * then refills teacherList and friendList and shows or hides each section. Tapping a teacher or
 * long-pressing a friend opens TeacherDetailActivity with that row's id, and the lls row opens
 * ClassGroupActivity.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.ClassGroupActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.TeacherDetailActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.AddressBookGoodFriendAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.AddressBookTeacherAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.GoodFriend;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Teacher;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonGetAddressBookHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.FQQListView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.FYuanTikuDialog;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 老师通讯录
 *
 */
public class AddressBookFragement extends Fragment {
    private MyListView teacherLv;
    private FQQListView friendLv;
    private AddressBookTeacherAdapter teacherAdapter;
    private AddressBookGoodFriendAdapter friendAdapter;
    private LinearLayout lls;
    private RelativeLayout my_friend, my_teacher;
    /**
     * The teacher click listener looks rows up here by position, so this list is refilled in step
     * with what is loaded into teacherAdapter.
     */
    private List<Teacher> teacherList = new ArrayList<>();
    /**
     * The friend long-click listener reads ids from here by position, and the list is refilled
     * together with friendAdapter.
     */
    private List<GoodFriend> friendList= new ArrayList<>();
    /**
     * Created in init, shown at the start of getData and dismissed in both request callbacks.
     */
    private FYuanTikuDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params come from container; all wiring happens
        // in init before the view is returned.
        View v = inflater.inflate(R.layout.activity_addressbook, null);
        init(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only on first creation, so changes made in other screens
        // show when the user comes back.
        getData();
    }

    /**
     * Posts the user id, then on a good reply replaces both lists; the two sections are updated
     * independently of each other.
     */
    private void getData() {
        dialog.show();
        RequestParams p = new RequestParams();
        // The id comes from the User object read back through PreferenceUtils.
        p.add("uid", PreferenceUtils.getObject(getActivity(), User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/comm/commlist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Dismissed before parsing, so the dialog closes even if the reply cannot be
                // parsed.
                dialog.dismiss();
                Gson g = new Gson();
                JsonGetAddressBookHeader header = g.fromJson(new String(bytes), JsonGetAddressBookHeader.class);
                // Only status 1 with non-null data touches the lists; any other reply leaves the
                // previous rows and section visibility as they were.
                if (header.status == 1 && header.data != null) {
                    if (header.data.teacher != null && header.data.teacher.size() > 0) {
                        // Cleared first so repeated resumes do not pile up duplicate entries in
                        // teacherList.
                        teacherList.clear();
                        teacherList.addAll(header.data.teacher);
                        teacherAdapter.addAll(header.data.teacher);
                        my_teacher.setVisibility(View.VISIBLE);
                    } else {
                        // A missing or empty teacher array empties the list, refreshes the adapter
                        // and hides the teacher section.
                        teacherList.clear();
                        teacherAdapter.notifyDataSetChanged();
                        my_teacher.setVisibility(View.GONE);
                    }

                    // Same handling as the teacher block: a non-empty user array refills the
                    // friend section and shows it, otherwise it is emptied and hidden.
                    if (header.data.user != null && header.data.user.size() > 0) {
                        friendList.clear();
                        friendList.addAll(header.data.user);
                        friendAdapter.addAll(header.data.user);
                        my_friend.setVisibility(View.VISIBLE);
                    } else {
                        friendList.clear();
                        friendAdapter.notifyDataSetChanged();
                        my_friend.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request only closes the dialog; whatever was shown before stays on
                // screen.
                dialog.dismiss();
            }
        });
    }

    private void init(View v) {
        lls = (LinearLayout) v.findViewById(R.id.lls);
        lls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ClassGroupActivity.class));
            }
        });

        my_friend = (RelativeLayout) v.findViewById(R.id.my_friend);
        my_teacher = (RelativeLayout) v.findViewById(R.id.my_teacher);
        // Must exist before onResume, because getData calls dialog.show() straight away.
        dialog = new FYuanTikuDialog(getActivity(), R.style.DialogStyle, "正在加载");
        teacherLv = (MyListView) v.findViewById(R.id.teacher_group);
        teacherAdapter = new AddressBookTeacherAdapter(getActivity(), teacherList, R.layout.item_parent_address_book);
        teacherLv.setAdapter(teacherAdapter);
        friendLv = (FQQListView) v.findViewById(R.id.good_friend_group);
        friendAdapter = new AddressBookGoodFriendAdapter(getActivity(),friendList,R.layout.item_parent_address_book_goodfriend);
        friendLv.setAdapter(friendAdapter);

        // Position i indexes teacherList directly; no header views are added to teacherLv here, so
        // there is no offset.
        teacherLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent in = new Intent(getActivity(), TeacherDetailActivity.class);
                in.putExtra("fid", teacherList.get(i).id);
                startActivity(in);
            }
        });

        // Friends open on a long press rather than a tap, and they use the same "fid" extra and
        // detail screen as teachers. Returning true marks the long press as handled.
        friendLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent in = new Intent(getActivity(), TeacherDetailActivity.class);
                in.putExtra("fid", friendList.get(i).id);
                startActivity(in);
                return true;
            }
        });
    }
}
