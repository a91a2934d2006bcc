/*
 * One page of results: total count, next start row and the listed items.
 */
package com.ixnotix.electricitytohire;

import java.util.ArrayList;

public class PageResponse<T> {

    public String total_num;

    public String nextFirstRow;

    public ArrayList<T> interview_list;

}
