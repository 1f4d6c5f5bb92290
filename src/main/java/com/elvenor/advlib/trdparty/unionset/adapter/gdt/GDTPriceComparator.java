/*
 * Reports the eCPM of an ad object from the com.qq.e SDK for price comparison. getSortPrice scales
 * that price by a slot's discount, and isLowerThanLimitPrice checks a price against the slot's
 * floor. getPrice reads the wrapped object again on each call.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.gdt;

import com.elvenor.advlib.trdparty.unionset.common.IPriceComparator;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * 实现优量汇的获取比价的信息
 */
public class GDTPriceComparator implements IPriceComparator {

    private Object mAdModel;

    public GDTPriceComparator(Object adModel) {
        this.mAdModel = adModel;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public int getPrice() {
        // Type checks run in order: unified native, media native, reward video, then native data
        // ref. Any other object, including null, is priced at 0.
        return mAdModel instanceof NativeUnifiedADData ? ((NativeUnifiedADData) mAdModel).getECPM() : (mAdModel instanceof NativeMediaADData ?
                ((NativeMediaADData) mAdModel).getECPM() : (mAdModel instanceof RewardVideoAD ? ((RewardVideoAD) mAdModel).getECPM() :
                (mAdModel instanceof NativeADDataRef ? ((NativeADDataRef) mAdModel).getECPM() : 0)));
    }

    @Override
    public int getSortPrice(SlotIDItemConfigEntity entity) {
        // The discount is a percentage applied with integer division, so price 999 with discount
        // 85 gives 84915 / 100 = 849. A null entity keeps the raw price.
        return entity != null ? getPrice() * entity.getDiscount() / 100 : getPrice();
    }

    @Override
    public boolean isLowerThanLimitPrice(int price, SlotIDItemConfigEntity mSlotIDItemConfigEntity) {
        // A null config means there is no floor, so the result is false.
        return mSlotIDItemConfigEntity != null && price < mSlotIDItemConfigEntity.getLimitPrice();
    }
}
