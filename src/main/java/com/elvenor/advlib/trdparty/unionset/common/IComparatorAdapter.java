package com.elvenor.advlib.trdparty.unionset.common;

/**
 * 比价的适配器接口
 */
public interface IComparatorAdapter {
    /**
     * 返回当前的比价的实现类
     *
     * @param adModel 加载到的广告
     * @return null when no comparator handles the ad
     */
    IPriceComparator getCurPriceComparator(Object adModel);
}
