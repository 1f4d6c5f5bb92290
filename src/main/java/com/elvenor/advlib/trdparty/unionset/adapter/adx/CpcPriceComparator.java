/*
 * Prices our own AdsObject for bidding from its price field, scaled by the slot entry's discount.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.common.IPriceComparator;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

/**
 * 实现自己广告的获取比价的信息
 */
public class CpcPriceComparator implements IPriceComparator {

    private AdsObject mAdModel;

    public CpcPriceComparator(AdsObject adsObject) {
        this.mAdModel = adsObject;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public int getPrice() {
        return mAdModel.price;
    }

    /**
     * Integer division truncates: 800 at discount 50 gives 400, and a null entry leaves the price
     * unscaled.
     */
    @Override
    public int getSortPrice(SlotIDItemConfigEntity entity) {
        // The same percentage rule as the other comparators.
        return entity != null ? getPrice() * entity.getDiscount() / 100 : getPrice();
    }

    /**
     * The check is strict, so a price equal to the limit passes, and a null entry never counts as
     * lower.
     */
    @Override
    public boolean isLowerThanLimitPrice(int price, SlotIDItemConfigEntity mSlotIDItemConfigEntity) {
        return mSlotIDItemConfigEntity != null && price < mSlotIDItemConfigEntity.getLimitPrice();
    }
}
