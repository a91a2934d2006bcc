/*
 * Immutable row data: the constructor sets every field once and the getters only read them back,
 * so a changed row needs a new instance.
 */
package com.ixnotix.electricitytohire.member;

/**
 * One benefit row: a title, two lines of detail, an image and a background colour resource.
 */
public class MemberGrantListViewModel {

    private String title;
    private String grant0;
    private String grant1;
    /**
     * Both ints hold resource ids, not a drawable or an ARGB colour value.
     */
    private int imgRes;
    private int backgroundColorRes;

    public MemberGrantListViewModel(String title, String grant0, String grant1, int imgRes, int backgroundColorRes) {
        this.title = title;
        this.grant0 = grant0;
        this.grant1 = grant1;
        this.imgRes = imgRes;
        this.backgroundColorRes = backgroundColorRes;
    }

    public String getTitle() {
        return title;
    }

    public String getGrant0() {
        return grant0;
    }

    public String getGrant1() {
        return grant1;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getBackgroundColorRes() {
        return backgroundColorRes;
    }
}
