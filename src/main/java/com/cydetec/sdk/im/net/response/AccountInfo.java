/*
 * Holds an account id with its schema and trace id, filled by Gson from JSON or by the
 * constructors, and moved between Android components as a Parcelable.
 */
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 财务号id附带schema和traceid
 * <p>
 */
public class AccountInfo implements Parcelable {
    /**
     * 参数形式的 账号id
     */
    @SerializedName("en_name")
    public String accountId;
    /**
     * 参数形式的 携带trace信息的 location, 如 "schema":"location://xxx"
     */
    public String schema;
    public String trace_id;//服务端用 做日志上报

    /**
     * uicode is not written by writeToParcel, so a copy rebuilt from a Parcel always has it null.
     */
    public String uicode;//供countly埋点使用，点击后直接字符串拼接，不赋值


    public AccountInfo(String aid) {
        this.accountId = aid;
    }

    public AccountInfo(String aid, String schema) {
        this.accountId = aid;
        this.schema = schema;
    }

    public AccountInfo(String aid, String schema, String trace_id) {
        this.accountId = aid;
        this.schema = schema;
        this.trace_id = trace_id;
    }

    public AccountInfo() {

    }


    /**
     * Reads the three strings in the same order writeToParcel writes them; changing one order
     * without the other would swap fields.
     */
    protected AccountInfo(Parcel in) {
        accountId = in.readString();
        schema = in.readString();
        trace_id = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it must stay public
     * static.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(schema);
        dest.writeString(trace_id);
    }
}
