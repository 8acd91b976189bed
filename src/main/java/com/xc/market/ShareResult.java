/*
 * Carries one int result code across Binder: writeToParcel writes that single int, and both
 * CREATOR and readFromParcel read it back. The parcel layout is just this one int, so any change
 * to it must be matched by whatever process reads it.
 */
package com.xc.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 祖通（com.xc.market）分享完成后交回的结果：resultCode 1 成功，0 失败。
 * 与祖通应用共用的 AIDL parcelable，字段顺序两边必须一致。
 */
public class ShareResult implements Parcelable {
    public static final Parcelable.Creator<ShareResult> CREATOR = new Parcelable.Creator<ShareResult>() {
        @Override
        public ShareResult createFromParcel(Parcel source) {
            return new ShareResult(source.readInt());
        }

        @Override
        public ShareResult[] newArray(int size) {
            return new ShareResult[size];
        }
    };

    private int resultCode;

    public ShareResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Refills an existing object in place; the Proxy uses it to copy the argument the Stub echoes
     * back in its reply.
     */
    public void readFromParcel(Parcel in) {
        resultCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
    }

    @Override
    public String toString() {
        return "ShareResult{resultCode=" + resultCode + "}";
    }
}
