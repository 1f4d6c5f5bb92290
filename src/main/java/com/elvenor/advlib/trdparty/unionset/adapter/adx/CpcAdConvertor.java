package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.ArrayList;

/**
 * 判断是否是自己的广告
 */
public class CpcAdConvertor {
    /**
     * An AdsObject, or an ArrayList whose first element is an AdsObject.
     */
    public static boolean canHandleAd(Object ad) {
        return ad instanceof AdsObject || (ad instanceof ArrayList && !((ArrayList) ad).isEmpty()
                && ((ArrayList) ad).get(0) instanceof AdsObject);
    }
}
