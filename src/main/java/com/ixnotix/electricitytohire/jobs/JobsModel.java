/*
 * Holds one job row as Gson fills it from JSON. Each SerializedName gives the JSON key, and every
 * field, numeric codes included, stays a String.
 */
package com.ixnotix.electricitytohire.jobs;

import com.google.gson.annotations.SerializedName;

public class JobsModel {
    @SerializedName("company_name")
    public String company;
    @SerializedName("job_name")
    public String title;
    @SerializedName("interview_date")
    public String time;
    @SerializedName("salary_name")
    public String salary;
    @SerializedName("interview_address")
    public String location;
    @SerializedName("invitation_status")
    public String status;
    @SerializedName("application_id")
    public String id;
    @SerializedName("is_effective")
    public String effective;

}
