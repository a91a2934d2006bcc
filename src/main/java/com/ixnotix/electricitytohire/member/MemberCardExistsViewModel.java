package com.ixnotix.electricitytohire.member;

import com.ixnotix.electricitytohire.R;

/**
 * A card for a membership already held: the member's name, avatar, kind and expiry. memberType 0
 * is the monthly card background and 1 the yearly one.
 */
public class MemberCardExistsViewModel extends MemberCardViewModel {

    private boolean showRightButton;

    public MemberCardExistsViewModel(String title, String avatar, String subtitle, String body, int memberType, boolean showRightButton) {
        super(title, subtitle, body, "", memberType == 0 ? R.drawable.ic_month : R.drawable.ic_year);
        setAvatar(avatar);
        setMemberType(memberType);
        setExists(true);
        this.showRightButton = showRightButton;
    }

    public String getSubtitle() {
        return getSubTitle();
    }

    public int getBackgroundRes() {
        return getBackgroundDrawableRes();
    }

    public boolean isShowRightButton() {
        return showRightButton;
    }
}
