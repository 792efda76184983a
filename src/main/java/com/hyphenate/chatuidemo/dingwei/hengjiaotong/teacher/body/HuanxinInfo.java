/*
 * Carries tel, name and img strings and implements Parcelable, so instances can be packed into an
 * Android Parcel and rebuilt.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import android.os.Parcel;
import android.os.Parcelable;

public class HuanxinInfo implements Parcelable {
    public String tel;
    public String name;
    public String img;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order tel, name, img must match the read order in the Parcel constructor, or
        // values land in the wrong fields.
        dest.writeString(this.tel);
        dest.writeString(this.name);
        dest.writeString(this.img);
    }

    public HuanxinInfo() {
    }

    protected HuanxinInfo(Parcel in) {
        this.tel = in.readString();
        this.name = in.readString();
        this.img = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances; without it
     * unparceling fails.
     */
    public static final Creator<HuanxinInfo> CREATOR = new Creator<HuanxinInfo>() {
        @Override
        public HuanxinInfo createFromParcel(Parcel source) {
            return new HuanxinInfo(source);
        }

        @Override
        public HuanxinInfo[] newArray(int size) {
            return new HuanxinInfo[size];
        }
    };
}
