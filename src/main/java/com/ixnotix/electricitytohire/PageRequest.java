/*
 * Paged request fields, start row and count as strings, on top of BaseRequest.
 */
package com.ixnotix.electricitytohire;

import com.ixnotix.electricitytohire.network.BaseRequest;

public class PageRequest extends BaseRequest {

    public String firstRow;

    public String fetchNum;

}
