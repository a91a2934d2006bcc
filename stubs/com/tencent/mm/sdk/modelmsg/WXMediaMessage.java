// Stand-in for the WeChat SDK media message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public IMediaObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Empty here; the SDK's declares serialize and checkArgs.
     */
    public interface IMediaObject {
    }
}
