/*
 * Top-level shape of a logistics query result that Gson fills: carrier and tracking codes, state,
 * the delivery address, the shipped items and the list of tracking events.
 */
package com.ixnotix.electricitytohire.logistics.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogisticsModel {

    @SerializedName("success")
    @Expose
    public String success;
    @SerializedName("shipper_code")
    @Expose
    public String shipperCode;
    @SerializedName("logistic_code")
    @Expose
    public String logisticCode;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("company_name")
    @Expose
    public String companyName;
    @SerializedName("expPhone")
    @Expose
    public String expPhone;
    @SerializedName("issign")
    @Expose
    public Integer issign;
    @SerializedName("address_info")
    @Expose
    public AddressInfo addressInfo;

    /**
     * Both lists start as null, so a key absent from the JSON leaves them null rather than empty;
     * check before iterating.
     */
    @SerializedName("item_info")
    @Expose
    public List<ItemInfo> itemInfo = null;
    @SerializedName("traces")
    @Expose
    public List<Trace> traces = null;

}
