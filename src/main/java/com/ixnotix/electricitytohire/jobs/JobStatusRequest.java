/*
 * Request body that sets an interview's status; the constructor fixes api_name, and
 * JobInviteDialog.request fills user_id, application_id and status.
 */
package com.ixnotix.electricitytohire.jobs;

import com.ixnotix.electricitytohire.network.BaseRequest;

public class JobStatusRequest extends BaseRequest {

    public JobStatusRequest(){
        api_name = "dszg.job.setInterviewStatus";
    }

    public String user_id;
    public String application_id; // 申请操作的工作ID
    public String status; // 操作【1【接受】 2【拒绝】】

}
