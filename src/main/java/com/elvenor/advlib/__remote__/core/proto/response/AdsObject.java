package com.elvenor.advlib.__remote__.core.proto.response;

/**
 * 自己广告服务器返回的广告
 */
public class AdsObject {
    /**
     * 广告的价格(eCPM)
     */
    public int price;
}
