package com.elvenor.advlib.trdparty.unionset.adapter.toutiao;

import com.elvenor.advlib.trdparty.unionset.network.BidddingConfig;
import com.elvenor.advlib.trdparty.unionset.utils.DspReflectSupportUtils;
import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTRewardVideoOb;

/**
 * 判断是否是穿山甲的广告
 */
public class TouTiaoAdConvertor {
    /**
     * The SDK check comes first, so an app without the SDK never touches its classes.
     */
    public static boolean canHandleAd(Object ad) {
        return DspReflectSupportUtils.isSupportDsp(BidddingConfig.DSP_TOUTIAO)
                && (ad instanceof TTNativeOb || ad instanceof TTRewardVideoOb);
    }
}
