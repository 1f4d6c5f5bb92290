/*
 * Holds one DSP entry of a slot, read flat from its JSON object. Each missing key keeps the
 * default of optString or optInt, an empty string or 0.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import org.json.JSONObject;

/**
 * 一个dsp的广告位的配置
 */
public class SlotIDItemConfigEntity {

    private String dspName;

    /**
     * The DSP's own slot id, which the ad is requested with.
     */
    private String slotId;

    private int retryNumber;

    /**
     * 1 in the config for an entry in use and 0 for one switched off; a missing is_on reads as 0.
     */
    private int isOn;

    /**
     * A percentage applied to the price for sorting.
     */
    private int discount;

    /**
     * The floor for the raw price. A missing limit_price gives 0, which no non-negative price
     * falls below.
     */
    private int limitPrice;

    public void unMarshal(JSONObject jsonObject) {
        dspName = jsonObject.optString("dsp_name");
        slotId = jsonObject.optString("slot_id");
        retryNumber = jsonObject.optInt("retry_number");
        isOn = jsonObject.optInt("is_on");
        discount = jsonObject.optInt("discount");
        limitPrice = jsonObject.optInt("limit_price");
    }

    public String getDspName() {
        return dspName;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getRetryNumber() {
        return retryNumber;
    }

    public int getIsOn() {
        return isOn;
    }

    public int getDiscount() {
        return discount;
    }

    public int getLimitPrice() {
        return limitPrice;
    }
}
