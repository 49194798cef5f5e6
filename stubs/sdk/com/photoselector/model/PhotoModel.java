// Stand-in for the photo selector library (com.photoselector): one picked image file. Parcelable
// for the "keyimages" extra, Serializable for the "photos" result list.
package com.photoselector.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private String originalPath;
    private boolean isChecked;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalPath);
        dest.writeInt(isChecked ? 1 : 0);
    }

    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel in) {
            PhotoModel p = new PhotoModel(in.readString());
            p.isChecked = in.readInt() == 1;
            return p;
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };
}
