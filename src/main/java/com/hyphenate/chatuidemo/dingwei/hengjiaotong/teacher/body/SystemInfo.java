/*
 * Holds one notice (title, content, time and a list of images) and flattens it into a `Parcel` and
 * back. This lets it be passed between screens inside an `Intent`.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 系统通知；time 是秒数字符串。Parcelable，列表点进详情时放进 Intent。
 */
public class SystemInfo implements Parcelable {
    public String title;
    public String content;
    public String time;
    public List<NewImage> img;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the `Parcel` constructor; swapping any two
     * fields would mix up the values when they are read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeTypedList(this.img);
    }

    public SystemInfo() {
    }

    protected SystemInfo(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.time = in.readString();
        // Rebuilds each image through `NewImage.CREATOR`, matching the `writeTypedList` above.
        this.img = in.createTypedArrayList(NewImage.CREATOR);
    }

    public static final Creator<SystemInfo> CREATOR = new Creator<SystemInfo>() {
        @Override
        public SystemInfo createFromParcel(Parcel source) {
            return new SystemInfo(source);
        }

        @Override
        public SystemInfo[] newArray(int size) {
            return new SystemInfo[size];
        }
    };
}
