// Stand-in for a ShareSDK platform. No share or sign-in service is reachable: share() and
// authorize() only record the request, and completeAction/failAction/cancelAction are the
// outcome hooks the service would call (tests call them).
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private ShareParams lastShareParams;
    private int pendingAction;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
        // The flag is only stored and never read here, so calling SSOSetting changes nothing in
        // this stub, unlike ShareSDK, where disabling SSO makes sign-in skip the installed client
        // app.
        ssoDisabled = disable;
    }

    public void share(ShareParams params) {
        lastShareParams = params;
        pendingAction = ACTION_SHARE;
    }

    public void authorize() {
        pendingAction = ACTION_AUTHORIZING;
    }

    /**
     * Params of the last share() call, or null.
     */
    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    // ---- outcome of the last share()/authorize(): code 9 for share, 1 for authorize ----

    public void completeAction(HashMap<String, Object> result) {
        int action = takeAction();
        if (listener != null) {
            listener.onComplete(this, action, result);
        }
    }

    public void failAction(Throwable error) {
        int action = takeAction();
        if (listener != null) {
            listener.onError(this, action, error);
        }
    }

    public void cancelAction() {
        int action = takeAction();
        if (listener != null) {
            listener.onCancel(this, action);
        }
    }

    private int takeAction() {
        if (pendingAction == 0) {
            throw new IllegalStateException("no share or authorize pending on " + name);
        }
        int action = pendingAction;
        pendingAction = 0;
        return action;
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String titleUrl;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
