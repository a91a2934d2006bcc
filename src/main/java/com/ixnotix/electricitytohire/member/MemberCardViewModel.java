/*
 * Holds the texts, background drawable and membership flags for one card shown by
 * MemberCardAdapter. Constructors fill only the display fields. memberType and isExists keep their
 * defaults of 0 and false until they are set, and the adapter reads the two together to pick a
 * view type.
 */
package com.ixnotix.electricitytohire.member;

import com.ixnotix.electricitytohire.R;

public class MemberCardViewModel {

    private String title;
    private String subTitle;
    private String body;
    private String rightText;
    /**
     * A drawable resource id that the adapter passes to setBackgroundResource when it binds the
     * card.
     */
    private int backgroundDrawableRes;
    private int memberType;
    /**
     * memberType becomes the adapter's view type only when this is true.
     */
    private boolean isExists;

    public MemberCardViewModel(String title, String body){
        this(title, body, "立即开通");
    }

    public MemberCardViewModel(String title, String body, String rightText){
        this(title, body, "", rightText, R.drawable.ic_month);
    }

    /**
     * The shorter constructors all end up in the five-argument one. For example, ("A", "B") gives
     * title "A", subTitle "B", body "", rightText "立即开通" and background ic_month, and ("A", "B",
     * "C") gives rightText "C".
     */
    public MemberCardViewModel(String title, String body, String content, int backgroundRes){
        this(title, body, content, "立即开通", backgroundRes);
    }

    /**
     * Parameter names do not match the fields: body is stored as subTitle and content as body, so
     * the second argument shows on the subtitle line.
     */
    public MemberCardViewModel(String title, String body, String content, String rightText, int backgroundRes){
        this.title = title;
        this.subTitle = body;
        this.body = content;
        this.rightText = rightText;
        this.backgroundDrawableRes = backgroundRes;
    }

    public boolean isExists() {
        return isExists;
    }

    /**
     * No constructor sets avatar, so it stays null until setAvatar is called.
     */
    private String avatar;
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExists(boolean exists) {
        isExists = exists;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getBackgroundDrawableRes() {
        return backgroundDrawableRes;
    }

    public void setBackgroundDrawableRes(int backgroundDrawableRes) {
        this.backgroundDrawableRes = backgroundDrawableRes;
    }
}
