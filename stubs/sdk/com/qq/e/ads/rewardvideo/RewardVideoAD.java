// Stand-in for the GDT ad SDK's RewardVideoAD: it holds the eCPM its ad loaded with.
package com.qq.e.ads.rewardvideo;

public class RewardVideoAD {
    private final int ecpm;

    public RewardVideoAD(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }
}
