/*
 * Describes one shipped item in LogisticsModel's item_info list; number is kept as text, not as an
 * integer.
 */
package com.ixnotix.electricitytohire.logistics.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemInfo {

    @SerializedName("item_name")
    @Expose
    public String itemName;
    @SerializedName("small_pic")
    @Expose
    public String smallPic;
    @SerializedName("number")
    @Expose
    public String number;


}
