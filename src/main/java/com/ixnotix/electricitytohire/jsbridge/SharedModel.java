/*
 * Gson target for the page's shareAction JSON; field names must match its keys.
 */
package com.ixnotix.electricitytohire.jsbridge;

public class SharedModel {
    public String content;
    public String user_id;
    public String title;
    public String pictureUrl;
    public String pictureLinking;
}
