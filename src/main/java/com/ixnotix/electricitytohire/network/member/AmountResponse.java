/*
 * Data payload holding the amount items, read from the JSON key list.
 */
package com.ixnotix.electricitytohire.network.member;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AmountResponse {
    @SerializedName("list")
    public List<Amount> items;
}
