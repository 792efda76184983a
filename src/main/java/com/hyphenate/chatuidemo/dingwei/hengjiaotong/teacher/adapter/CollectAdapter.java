/*
 * Shows collected images in groups: each outer row is one inner list of Collect items, labelled
 * with that group's first time and laid out as an image grid. Tapping a grid cell builds full
 * image URLs for the whole group and opens ViewImageActivity at the tapped index. The guanli flag
 * is only stored and exposed here; getView does not read it.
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
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Collect;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.MyGridView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ViewImageActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {
    private Context context;
    private List<List<Collect>> list;
    private LayoutInflater inflater;
    public boolean guanli=false;
    public boolean isGuanli() {
        return guanli;
    }
    public void setGuanli(boolean guanli) {
        this.guanli = guanli;
    }
    public CollectAdapter(Context context, List<List<Collect>> list){
        this.context=context;
        this.list=list;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row per group; the items inside a group are spread across that row's grid.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holer holer=null;
        if(convertView==null){
            // The view is inflated with no parent, so the root layout params declared in
            // item_collect are not applied by the list.
            convertView=inflater.inflate(R.layout.item_collect, null);
            holer=new Holer(convertView);
            convertView.setTag(holer);
        }else{
            holer=(Holer) convertView.getTag();
        }
        // Binding runs on every call, for fresh and recycled views alike, so a reused row is fully
        // reset to this group.
        holer.setData(position);

        return convertView;
    }
    class Holer{
        private MyGridView gv;
        private CollectGridviewAdapter adapter;
        private TextView time;
        public Holer(View v){
            time=(TextView)v.findViewById(R.id.collect_time);
            gv=(MyGridView)v.findViewById(R.id.item_collect_gv);
        }
        public void setData(int index){
            // The row's time comes only from the group's first item, so an empty inner list throws
            // IndexOutOfBoundsException here.
            time.setText(DateUtil.getDateToString(list.get(index).get(0).time));
            // A fresh grid adapter and click listener are created on each bind, tying the grid to
            // this group's index.
            adapter=new CollectGridviewAdapter(context, list.get(index), R.layout.item_collect_gv_item);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new mycilck(index));
        }

        class mycilck implements AdapterView.OnItemClickListener{
            private boolean isCheck=false;
            private int position;
            public mycilck(int position){
                this.position=position;
            }
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
                Intent in=new Intent(context, ViewImageActivity.class);

                List<String> li=new ArrayList<>();
                // URLs are built in the group's own order, so the grid's itemIndex points at the
                // matching entry of li in the viewer.
                for(int j=0;j<list.get(position).size();j++){
                    li.add("http://images.example/Public"+list.get(position).get(j).path);
                }
                // The cast holds because li was created as an ArrayList; the viewer receives the
                // list under "extra_data" and the start index under "extra_index".
                in.putStringArrayListExtra("extra_data", (ArrayList<String>) li);
                in.putExtra("extra_index", itemIndex);
                context.startActivity(in);
            }
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<List<Collect>> getList(){
        return list;
    }
}
