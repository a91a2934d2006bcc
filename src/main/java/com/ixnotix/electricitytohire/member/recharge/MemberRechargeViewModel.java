package com.ixnotix.electricitytohire.member.recharge;

import android.text.TextUtils;

import com.ixnotix.electricitytohire.network.member.Amount;

/**
 * One amount to pick: title, price (HTML), the struck-through former price in body0, the amount's
 * title in body1, the row's background drawable and the Amount it stands for. body0 shows only
 * when there is a former price.
 */
public class MemberRechargeViewModel {

    private String title;
    private String subTitle;
    private String body0;
    private String body1;
    private int backgroundRes;
    private Amount amount;

    public MemberRechargeViewModel(String title, String subTitle, String body0, String body1, int backgroundRes, Amount amount) {
        this.title = title;
        this.subTitle = subTitle;
        this.body0 = body0;
        this.body1 = body1;
        this.backgroundRes = backgroundRes;
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getBody0() {
        return body0;
    }

    public String getBody1() {
        return body1;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public boolean getShowSubtitle() {
        return !TextUtils.isEmpty(body0);
    }

    public Amount getAmount() {
        return amount;
    }
}
