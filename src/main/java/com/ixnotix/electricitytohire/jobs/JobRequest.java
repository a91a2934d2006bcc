/*
 * Request body for the interview-notice query; the constructor fixes api_name, and user_id,
 * is_effective and status travel with the fields inherited from PageRequest.
 */
package com.ixnotix.electricitytohire.jobs;

import com.ixnotix.electricitytohire.PageRequest;

public class JobRequest extends PageRequest {

    public JobRequest(){
        api_name = "dszg.job.getInterview";
    }

    public String user_id;
    public String is_effective;
    public String status;
}
