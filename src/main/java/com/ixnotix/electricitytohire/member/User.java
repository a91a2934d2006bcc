/*
 * Holds a member's account data, all as strings, so it can travel in a Bundle as a Parcelable, as
 * RechargeDialog.newInstance does. writeToParcel and the Parcel constructor move the twenty fields
 * in one fixed order. CREATOR calls that constructor when the platform rebuilds the object.
 */
package com.ixnotix.electricitytohire.member;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会员类型
 */
public class User implements Parcelable {

    public String address_string;
    public String member_name;
    public String member_card;
    public String user_id;
    public String province_id;
    public String city_id;
    public String member_id;
    public String sex;
    public String area_id;
    public String realname;
    public String mobile;
    public String headimgurl;
    public String birthday;
    public String token;   //安全密钥
    public String has_resume; //是否有有效简历
    public String end_time;  //服务到期时间
    public String is_year;  //是否年费会员
    public String left_money;  //人才币余额
    public String expire_time;  //到期会员剩余天数
    public String flag;   //标题

    public User() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added, removed or
     * moved in one method must change the same way in the other, or every later field gets the
     * wrong value.
     */
    protected User(Parcel in) {
        address_string = in.readString();
        member_name = in.readString();
        member_card = in.readString();
        user_id = in.readString();
        province_id = in.readString();
        city_id = in.readString();
        member_id = in.readString();
        sex = in.readString();
        area_id = in.readString();
        realname = in.readString();
        mobile = in.readString();
        headimgurl = in.readString();
        birthday = in.readString();
        token = in.readString();
        has_resume = in.readString();
        end_time = in.readString();
        is_year = in.readString();
        left_money = in.readString();
        expire_time = in.readString();
        flag = in.readString();
    }

    /**
     * Each field is written as a string; a null field is written as null and readString returns it
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address_string);
        dest.writeString(member_name);
        dest.writeString(member_card);
        dest.writeString(user_id);
        dest.writeString(province_id);
        dest.writeString(city_id);
        dest.writeString(member_id);
        dest.writeString(sex);
        dest.writeString(area_id);
        dest.writeString(realname);
        dest.writeString(mobile);
        dest.writeString(headimgurl);
        dest.writeString(birthday);
        dest.writeString(token);
        dest.writeString(has_resume);
        dest.writeString(end_time);
        dest.writeString(is_year);
        dest.writeString(left_money);
        dest.writeString(expire_time);
        dest.writeString(flag);
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR field required by Parcelable; Bundle.getParcelable uses it to rebuild a User.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
