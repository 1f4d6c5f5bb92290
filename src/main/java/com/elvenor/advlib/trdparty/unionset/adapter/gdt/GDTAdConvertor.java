package com.elvenor.advlib.trdparty.unionset.adapter.gdt;

import com.elvenor.advlib.trdparty.unionset.network.BidddingConfig;
import com.elvenor.advlib.trdparty.unionset.utils.DspReflectSupportUtils;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * 判断是否是广点通的广告
 */
public class GDTAdConvertor {
    /**
     * The SDK check comes first, so an app without the SDK never touches its classes.
     */
    public static boolean canHandleAd(Object ad) {
        return DspReflectSupportUtils.isSupportDsp(BidddingConfig.DSP_GDT)
                && (ad instanceof NativeUnifiedADData || ad instanceof NativeMediaADData
                || ad instanceof RewardVideoAD || ad instanceof NativeADDataRef);
    }
}
