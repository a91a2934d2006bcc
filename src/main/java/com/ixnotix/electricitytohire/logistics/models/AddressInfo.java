/*
 * Holds one address record that Gson reads from JSON. Each public field is filled from the key
 * named in its @SerializedName. The record sits under the address_info key of LogisticsModel.
 */
package com.ixnotix.electricitytohire.logistics.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressInfo {

    @SerializedName("user_address_id")
    @Expose
    public String userAddressId;
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("building_id")
    @Expose
    public String buildingId;
    @SerializedName("use_time")
    @Expose
    public String useTime;
    @SerializedName("isuse")
    @Expose
    public String isuse;
    @SerializedName("addtime")
    @Expose
    public String addtime;
    @SerializedName("address")
    @Expose
    public String address;
    /**
     * Coordinates are kept as String, like every other field here including the ids, so any
     * numeric work on them needs parsing first. A key missing from the JSON leaves its field null.
     */
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    @SerializedName("realname")
    @Expose
    public String realname;
    @SerializedName("mobile")
    @Expose
    public String mobile;
    @SerializedName("province_id")
    @Expose
    public String provinceId;
    @SerializedName("province_name")
    @Expose
    public String provinceName;
    @SerializedName("city_id")
    @Expose
    public String cityId;
    @SerializedName("city_name")
    @Expose
    public String cityName;
    @SerializedName("area_id")
    @Expose
    public String areaId;
    @SerializedName("area_name")
    @Expose
    public String areaName;

}
