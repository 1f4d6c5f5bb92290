/*
 * Picks the price comparator for an ad object by asking each convertor's canHandleAd in turn:
 * toutiao first, then the in-house CPC format, then GDT. If several accept the object, the first
 * match wins. A null object, or one that no convertor accepts, yields null, so callers must
 * null-check the result.
 */
package com.elvenor.advlib.trdparty.unionset.common;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcPriceComparator;
import com.elvenor.advlib.trdparty.unionset.adapter.gdt.GDTAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.gdt.GDTPriceComparator;
import com.elvenor.advlib.trdparty.unionset.adapter.toutiao.TouTiaoAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.toutiao.TouTiaoPriceComparator;

import java.util.ArrayList;

/**
 * 表示是比价的适配器类
 */
public class ComparatorAdapter implements IComparatorAdapter {
    /**
     * 返回当前的比价的实现类
     *
     * @param adModel
     * @return
     */
    @Override
    public IPriceComparator getCurPriceComparator(Object adModel) {
        IPriceComparator mIPriceComparator = null;
        if (adModel != null) {
            if (TouTiaoAdConvertor.canHandleAd(adModel)) {
                //如果是穿山甲的实现
                mIPriceComparator = new TouTiaoPriceComparator(adModel);
            } else if (CpcAdConvertor.canHandleAd(adModel)) {
                //如果是自己广告
                if (adModel instanceof AdsObject) {
                    // A single AdsObject is wrapped directly.
                    mIPriceComparator = new CpcPriceComparator((AdsObject) adModel);
                } else {
                    // Any other CPC ad must be a non-empty ArrayList of AdsObject, and only its
                    // first element is priced.
                    mIPriceComparator = new CpcPriceComparator((AdsObject) ((ArrayList) adModel).get(0));
                }
            } else if (GDTAdConvertor.canHandleAd(adModel)) {
                //如果是广点通的实现
                mIPriceComparator = new GDTPriceComparator(adModel);
            }
        }
        return mIPriceComparator;
    }
}
