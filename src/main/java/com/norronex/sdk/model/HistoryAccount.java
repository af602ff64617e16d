/*
 * Holds one previously used account and moves it between Android components as a Parcelable:
 * writeToParcel writes the five strings and then the login Date in a fixed order, and CREATOR
 * reads them back in that same order.
 */
package com.norronex.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class HistoryAccount implements Parcelable {

    public String Account_ID;
    public String State;
    public String Account_Name;
    public String Account_Secret;
    public String Logined_App;
    public Date Login_At;

    public static final Creator<HistoryAccount> CREATOR = new Creator<HistoryAccount>() {
        @Override
        public HistoryAccount createFromParcel(Parcel in) {
            HistoryAccount user = new HistoryAccount();
            user.Account_ID = in.readString();
            user.State = in.readString();
            user.Account_Name = in.readString();
            user.Account_Secret = in.readString();
            user.Logined_App = in.readString();
            // The Date goes through Java serialization rather than as a long, and a null Login_At
            // comes back as null.
            user.Login_At = (Date) in.readSerializable();
            return user;
        }

        @Override
        public HistoryAccount[] newArray(int size) {
            return new HistoryAccount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order matched field for field with createFromParcel, because reordering either
        // side shifts every later value.
        dest.writeString(Account_ID);
        dest.writeString(State);
        dest.writeString(Account_Name);
        dest.writeString(Account_Secret);
        dest.writeString(Logined_App);
        dest.writeSerializable(Login_At);
    }
}
