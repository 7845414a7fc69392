/*
 * Holds one pay channel that Gson reads and that moves between screens as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order: ID, type, then
 * name.
 */
package com.evrelio.android.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A pay channel of the Evrelio screens (type: 1 alipay, 2 wechat, 3 bank, 6 pptv). Parcelable, so
 * the recharge screen hands the list to the method screen.
 */
public class ChannelInfoEntity implements Parcelable {

    @SerializedName("ChannelID")
    private int channelID;

    @SerializedName("ChannelType")
    private int channelType;

    @SerializedName("ChannelName")
    private String channelName;

    /** For Gson. */
    private ChannelInfoEntity() {
    }

    /**
     * Reads in writeToParcel's order. A new field must be added at the same place in both methods,
     * or every value after it shifts.
     */
    protected ChannelInfoEntity(Parcel in) {
        channelID = in.readInt();
        channelType = in.readInt();
        channelName = in.readString();
    }

    public int getChannelID() {
        return channelID;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getChannelName() {
        return channelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelID);
        dest.writeInt(channelType);
        dest.writeString(channelName);
    }

    /**
     * Android finds this static CREATOR by name to rebuild objects from a Parcel, including arrays
     * through newArray.
     */
    public static final Creator<ChannelInfoEntity> CREATOR = new Creator<ChannelInfoEntity>() {
        @Override
        public ChannelInfoEntity createFromParcel(Parcel in) {
            return new ChannelInfoEntity(in);
        }

        @Override
        public ChannelInfoEntity[] newArray(int size) {
            return new ChannelInfoEntity[size];
        }
    };
}
