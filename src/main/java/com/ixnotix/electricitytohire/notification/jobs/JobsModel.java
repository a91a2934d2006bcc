/*
 * Display-ready text built from one MessageModel.
 */
package com.ixnotix.electricitytohire.notification.jobs;

import com.ixnotix.electricitytohire.notification.MessageModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JobsModel {
    public String title;
    public String subtitle;
    public String body;

    public JobsModel(MessageModel messageModel) {
        this.title = messageModel.messageTitle;
        this.subtitle = messageModel.messageContents;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // addtime counts seconds and Date wants milliseconds, so 1500 becomes 1,500,000. The
        // result prints in the device's default time zone.
        this.body = simpleDateFormat.format(new Date(Long.parseLong(messageModel.addtime) * 1000));

    }

}
