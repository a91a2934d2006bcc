/*
 * One tracking event from the traces list: the time it was recorded and the station text, both
 * kept as strings.
 */
package com.ixnotix.electricitytohire.logistics.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Trace {

    @SerializedName("accepttime")
    @Expose
    public String accepttime;
    @SerializedName("acceptstation")
    @Expose
    public String acceptstation;

}
