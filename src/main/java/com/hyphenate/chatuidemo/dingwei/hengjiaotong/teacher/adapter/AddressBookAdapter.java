/*
 * Adapts a NewAddressBook to an outer list. Row 0 holds the class directory and each later row
 * holds one contact group, so the row count is the group count plus one. Every row carries a title
 * and a nested MyListView, whose AddressBookChildAdapter is rebuilt each time the row is bound.
 * Tapping a class opens ClassDetailActivity with its cid, and tapping a group member opens
 * TeacherDetailActivity with that member's fid.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.ClassDetailActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.TeacherDetailActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NewAddressBook;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.MyListView;

public class AddressBookAdapter extends BaseAdapter {
	private NewAddressBook data;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * A null argument is ignored, so the previous data stays and no refresh is triggered.
	 */
	public void setData(NewAddressBook datas) {
		if (datas != null) {
			this.data = datas;
			notifyDataSetChanged();
		}
	}

	public AddressBookAdapter(NewAddressBook data, Context context) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Needs data and data.groupes to be non-null. The extra slot is the class row, so three
		// groups give four rows.
		return data.groupes.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// Holders are cached in the view's tag, so recycled rows reuse their looked-up views
			// and only rebind.
			convertView = inflater.inflate(R.layout.item_address_book, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AddressBookAdapter.Holder) convertView.getTag();
		}
		holder.setData(position);
		return convertView;
	}

	class Holder {
		private TextView tip;
		private MyListView lv;

		public Holder(View v) {
			tip = (TextView) v.findViewById(R.id.address_book_list_tip);
			lv = (MyListView) v.findViewById(R.id.address_book_item_list);
		}

		public void setData(int position) {
			AddressBookChildAdapter adapter;
			// Row 0 builds its child adapter from classes alone. Row n uses groupes.get(n - 1), so
			// row 2 shows the group at index 1.
			if (position == 0) {
				tip.setText("班级通讯录");
				adapter = new AddressBookChildAdapter(data.classes, null, context);
			} else {
				tip.setText(data.groupes.get(position - 1).gp);
				adapter = new AddressBookChildAdapter(null, data.groupes.get(position - 1).data, context);
			}
			// Adapter and listener are chosen by the same row test, so a tapped itemPosition
			// always indexes the list that this row displays.
			lv.setAdapter(adapter);
			if (position == 0) {
				lv.setOnItemClickListener(new myItemClick(position));
			} else {
				lv.setOnItemClickListener(new myItemClick2(position));
			}
		}
		class myItemClick implements AdapterView.OnItemClickListener {
			private int position;

			public myItemClick(int position) {
				this.position = position;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				Intent in = new Intent(context, ClassDetailActivity.class);
				// itemPosition indexes data.classes, the same list given to row 0's child adapter.
				in.putExtra("cid", data.classes.get(itemPosition).id);
				context.startActivity(in);
			}
		}

		class myItemClick2 implements AdapterView.OnItemClickListener {
			private int position;

			public myItemClick2(int position) {
				this.position = position;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				Intent in = new Intent(context, TeacherDetailActivity.class);
				// position - 1 maps the outer row back to its group, and itemPosition picks the
				// member within that group's data list.
				in.putExtra("fid", data.groupes.get(position - 1).data.get(itemPosition).id);
				context.startActivity(in);
			}
		}
	}
}
