package com.elvenor.advlib.trdparty.unionset.utils;

import com.elvenor.advlib.trdparty.unionset.network.BidddingConfig;

/**
 * 判断dsp的sdk是否集成在app中
 */
public class DspReflectSupportUtils {
    /**
     * @param dspName BidddingConfig.DSP_TOUTIAO or BidddingConfig.DSP_GDT
     * @return true when that DSP's SDK classes load in this app; false for any other name
     */
    public static boolean isSupportDsp(String dspName) {
        String className;
        if (BidddingConfig.DSP_TOUTIAO.equals(dspName)) {
            className = "com.ttshell.sdk.api.TTNativeOb";
        } else if (BidddingConfig.DSP_GDT.equals(dspName)) {
            className = "com.qq.e.ads.nativ.NativeUnifiedADData";
        } else {
            return false;
        }
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
