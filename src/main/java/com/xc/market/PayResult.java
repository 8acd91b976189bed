package com.xc.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 祖通APP（com.xc.market）回传的支付结果，resultcode 为 "1" 表示支付成功
 */
public class PayResult implements Parcelable {
    private String resultcode;

    public PayResult(String resultcode) {
        this.resultcode = resultcode;
    }

    protected PayResult(Parcel in) {
        resultcode = in.readString();
    }

    public String getResultcode() {
        return resultcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultcode);
    }

    public final static Creator<PayResult> CREATOR = new Creator<PayResult>() {
        public PayResult createFromParcel(Parcel source) {
            return new PayResult(source);
        }

        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };

    @Override
    public String toString() {
        return "PayResult{resultcode='" + resultcode + "'}";
    }
}
