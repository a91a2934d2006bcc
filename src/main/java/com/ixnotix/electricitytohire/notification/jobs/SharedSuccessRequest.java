/*
 * Request carrying a share_way value. The constructor fixes api_name, so callers supply only the
 * ApiInfo and the way.
 */
package com.ixnotix.electricitytohire.notification.jobs;

import com.ixnotix.electricitytohire.network.ApiInfo;
import com.ixnotix.electricitytohire.network.BaseRequest;

public class SharedSuccessRequest extends BaseRequest {
    public String share_way;

    public SharedSuccessRequest(ApiInfo apiInfo,String share_way) {
        super(apiInfo);
        this.api_name = "dszg.user.getShareNumbers";
        this.share_way = share_way;
    }
}
