/*
 * Binds a list of SortModel contacts to a ListView grouped by the upper-cased first character of
 * each row's sort letters, showing a letter header only on the first row of each group. getView
 * gets the row's character code from getSectionForPosition, then getPositionForSection scans from
 * the top for the first row with that code; the header shows only when that row is the current
 * one. Each row loads an avatar from a server prefix plus the model's image path. Two listeners
 * capture the row position: one opens the collect screen by user id, the other a chat screen with
 * both sides' chat ids, names and avatars.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.ChatActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.CollectActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.model.SortModel;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ChamferImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Backing rows, replaced wholesale by updateListView; every row needs a non-empty sort-letter
     * string, since charAt(0) is read for grouping.
     */
    private List<SortModel> list = null;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }
    private LayoutInflater inflater;

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final SortModel mContent = list.get(position);
        // No recycled row: inflate one and attach a holder as its tag, so later reuse skips the
        // findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_class_group, null);
            viewHolder = new ViewHolder(view, mContext);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The section is the upper-cased first character as an int, e.g. sort letters "bx" give
        // 'B' = 66.
        int section = getSectionForPosition(position);

        // Example with sort letters "a", "b", "bx": at position 2 the section is 66 and the scan
        // returns 1, so the header is hidden; position 1 shows "B".
        if (position == getPositionForSection(section)) {//是否当前字母
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            mContent.getSortLetters().toUpperCase();
            viewHolder.tvLetter.setText(mContent.getSortLetters().substring(0, 1).toUpperCase());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        // Missing or failed images fall back to the default head. RGB_565 stores 2 bytes per pixel
        // instead of 4, and results are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();

        viewHolder.tvname.setText(this.list.get(position).getUsername());
        //图片加载
        ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + this.list.get(position).img, viewHolder.img, options);
        viewHolder.phone.setText(this.list.get(position).tel);


        // Fresh listeners are bound on every call, so a recycled row acts on its current position
        // rather than the one it was first built for.
        viewHolder.img_collect.setOnClickListener(new myclick1(position));
        viewHolder.img_chat.setOnClickListener(new myclick2(position));
        return view;
    }

    /**
     * Opens a one-to-one chat with the tapped contact, passing both sides' avatar, nickname and
     * chat id as extras.
     */
    class myclick2 implements View.OnClickListener {
        private int position;

        public myclick2(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The own avatar and name come from the stored Personal object, the own chat id from
            // the stored User object; both must already be saved in preferences.
            Personal user= PreferenceUtils.getObject(mContext,Personal.class);
            User me=PreferenceUtils.getObject(mContext,User.class);
            Intent in = new Intent(mContext, ChatActivity.class);
            in.putExtra("userId",list.get(position).huanxin_id);
            in.putExtra("chatType", 1);
            in.putExtra("otherHead","http://www.school-app.example/Public"+list.get(position).img);
            in.putExtra("otherNickname",list.get(position).username);
            in.putExtra("userHead","http://www.school-app.example/Public"+user.img);
            in.putExtra("userNickname",user.username);
            in.putExtra("otherId",list.get(position).huanxin_id);
            in.putExtra("mineId",me.huanxin_id);
            mContext.startActivity(in);
        }
    }

    /**
     * Opens the collect screen for the tapped contact, keyed by the row's id under "uid".
     */
    class myclick1 implements View.OnClickListener {
        private int position;

        public myclick1(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent in = new Intent(mContext, CollectActivity.class);
            in.putExtra("uid", list.get(position).id);
            mContext.startActivity(in);
        }
    }

    /**
     * Holds the child views of one inflated row, found once in the constructor and reused while
     * the row is recycled.
     */
    static final class ViewHolder {
        ChamferImageView img;//图片
        TextView tvname;//姓名
        TextView phone;//电话
        ImageView img_collect;//收藏
        ImageView img_chat;//聊天
        ImageView is_bind;//绑定关系
        TextView tvLetter;//字母索引
        Context contexts;


        public ViewHolder(View v, Context context) {
            is_bind = (ImageView) v.findViewById(R.id.is_bind);
            img_collect = (ImageView) v.findViewById(R.id.img_collect);
            img_chat = (ImageView) v.findViewById(R.id.img_chat);
            tvLetter = (TextView) v.findViewById(R.id.sortter);
            tvname = (TextView) v.findViewById(R.id.class_group_name);
            img = (ChamferImageView) v.findViewById(R.id.class_group_img);
            phone = (TextView) v.findViewById(R.id.class_group_phone);
            contexts = context;
        }
    }


    //根据ListView的当前位置获取分类的首字母的Char ascii值
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().toUpperCase().charAt(0);
    }
    /**
     * Returns the whole upper-cased sort string, not only its first character.
     */
    public String getSection(int position){
        return list.get(position).getSortLetters().toUpperCase();
    }

    //根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // Trims, then takes the first character upper-cased; e.g. " zoe" gives "Z" and "9abc"
        // gives "#". An input that is empty after trimming throws on substring.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * No section array is given; sections here are character codes computed per position.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

}
