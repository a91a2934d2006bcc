package com.ixnotix.electricitytohire.member;

/**
 * One benefit menu entry: an icon drawable and its label.
 */
public class MemberGrantMenuViewModel {

    private int iconRes;
    private String title;

    public MemberGrantMenuViewModel(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
