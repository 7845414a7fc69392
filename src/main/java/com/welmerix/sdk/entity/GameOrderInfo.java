/*
 * Adds no fields, so reading from a Parcel is left wholly to the parent constructor and stays in
 * step with the inherited writing.
 */
package com.welmerix.sdk.entity;

import android.os.Parcel;

/**
 * The game order handed to the WELMERIX pay center, the same shape as the Evrelio one; its own
 * CREATOR rebuilds this class from a Parcel.
 */
public class GameOrderInfo extends com.evrelio.android.sdk.entity.GameOrderInfo {

    public GameOrderInfo() {
    }

    protected GameOrderInfo(Parcel in) {
        super(in);
    }

    public static final Creator<GameOrderInfo> CREATOR = new Creator<GameOrderInfo>() {
        @Override
        public GameOrderInfo createFromParcel(Parcel in) {
            return new GameOrderInfo(in);
        }

        @Override
        public GameOrderInfo[] newArray(int size) {
            // Returns an array of the given size, each slot null.
            return new GameOrderInfo[size];
        }
    };
}
