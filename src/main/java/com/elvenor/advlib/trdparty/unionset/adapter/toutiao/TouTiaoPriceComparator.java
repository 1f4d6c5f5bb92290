/*
 * Reads a price for a com.ttshell SDK ad object from the "price" entry of its media extra info
 * map. It applies a slot's percentage discount and floor the same way as GDTPriceComparator.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.toutiao;

import com.elvenor.advlib.trdparty.unionset.common.IPriceComparator;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTRewardVideoOb;

import java.util.Map;

/**
 * 实现穿山甲的获取比价的信息
 */
public class TouTiaoPriceComparator implements IPriceComparator {

    private Object mAdModel;

    public TouTiaoPriceComparator(Object adModel) {
        this.mAdModel = adModel;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public int getPrice() {
        Map<String, Object> map = null;
        if (mAdModel instanceof TTNativeOb) {
            map = ((TTNativeOb) mAdModel).getMediaExtraInfo();
        } else if (mAdModel instanceof TTRewardVideoOb) {
            // Only the reward video lookup is guarded. A Throwable there is printed and leaves the
            // map null, so the price is 0.
            try {
                map = ((TTRewardVideoOb) mAdModel).getMediaExtraInfo();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The price counts only when it is boxed as an Integer. A missing key, a Long or a String
        // value yields 0.
        return (map != null && map.get("price") instanceof Integer) ? (int) map.get("price") : 0;
    }

    @Override
    public int getSortPrice(SlotIDItemConfigEntity entity) {
        // The same integer arithmetic as GDT: price 1000 with discount 90 gives 900.
        return entity != null ? getPrice() * entity.getDiscount() / 100 : getPrice();
    }

    @Override
    public boolean isLowerThanLimitPrice(int price, SlotIDItemConfigEntity mSlotIDItemConfigEntity) {
        return mSlotIDItemConfigEntity != null && price < mSlotIDItemConfigEntity.getLimitPrice();
    }
}
