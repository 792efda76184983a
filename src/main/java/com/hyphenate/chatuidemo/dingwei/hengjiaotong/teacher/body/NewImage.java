/*
 * Id and path pair made Parcelable so it can be packed into an Android Parcel and rebuilt.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import android.os.Parcel;
import android.os.Parcelable;

public class NewImage implements Parcelable {
    public String id;
    public String path;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written before path; the Parcel constructor reads in that same order, so keep the
        // two aligned.
        dest.writeString(this.id);
        dest.writeString(this.path);
    }

    public NewImage() {
    }

    protected NewImage(Parcel in) {
        this.id = in.readString();
        this.path = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when unparceling NewImage or arrays of it.
     */
    public static final Creator<NewImage> CREATOR = new Creator<NewImage>() {
        @Override
        public NewImage createFromParcel(Parcel source) {
            return new NewImage(source);
        }

        @Override
        public NewImage[] newArray(int size) {
            return new NewImage[size];
        }
    };
}
