/*
 * Shows the contact book as one ListView whose header row holds a search field and a second entry
 * row. init builds the dialog and adds that header before any adapter is set. Each onResume calls
 * getData, which posts the stored user id to the contact-list endpoint and parses the reply into a
 * NewAddressBook. On success it installs a new AddressBookAdapter. Clicking the search field opens
 * SearchActivity, and clicking the gzh row opens SystemActivity.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.SearchActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.SystemActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.AddressBookAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NewAddressBook;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonNewAddressBookHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.FYuanTikuDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class NewAddressBookFragement extends Fragment {
    private NewAddressBook datas = new NewAddressBook();
    private ListView lv;
    private EditText search;
    private LinearLayout gzh;
    private AddressBookAdapter adapter;

    private FYuanTikuDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_address_book, null);
        init(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects changes made in other screens.
        getData();
    }

    private void getData() {
        // Shown on each load and dismissed in both callbacks, except when the success reply
        // arrives after the fragment has detached.
        dialog.show();
        RequestParams p = new RequestParams();
        // The id is read from the User object kept by PreferenceUtils.
        p.add("uid", PreferenceUtils.getObject(getActivity(), User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/comm/commlist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Returns early if the fragment has already left its activity, since the adapter
                // and toast both need getActivity().
                if (getActivity() == null) return;
                dialog.dismiss();
                Gson g = new Gson();
                JsonNewAddressBookHeader header = g.fromJson(new String(bytes), JsonNewAddressBookHeader.class);
                if (header.status == 1 && header.data != null) {
                    // Each good reply builds a fresh adapter from header.data and replaces the
                    // previous one, rather than updating it.
                    adapter = new AddressBookAdapter(header.data, getActivity());
                    lv.setAdapter(adapter);
                } else {
                    // On a bad status or missing data, the old adapter, if any, stays and only a
                    // short toast is shown.
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
                // Guarded because the toast needs a live activity as its context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.load_data_error_for_service, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void init(View v) {
        dialog = new FYuanTikuDialog(getActivity(), R.style.DialogStyle, "正在加载");
        lv = (ListView) v.findViewById(R.id.address_book_list);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.address_book_header, null);
        // The header is added in init, before getData ever calls setAdapter, keeping the
        // header-before-adapter order that older ListView versions require.
        lv.addHeaderView(view);
        // The search field lives in the header view, not the fragment root. It acts as a button
        // that opens SearchActivity rather than filtering in place.
        search = (EditText) view.findViewById(R.id.edit_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        gzh = (LinearLayout) view.findViewById(R.id.gzh);
        gzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SystemActivity.class));
            }
        });
    }
}
