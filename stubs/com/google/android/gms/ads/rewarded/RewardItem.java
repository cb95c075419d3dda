/*
 * Stand-in for AdMob's RewardItem (not served): the stand-in's rewarded ads grant one "reward".
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    public static final RewardItem GRANTED = new RewardItem(1, "reward");

    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
