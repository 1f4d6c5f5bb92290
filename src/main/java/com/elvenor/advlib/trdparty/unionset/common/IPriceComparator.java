package com.elvenor.advlib.trdparty.unionset.common;

import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

/**
 * 实现获取价格的信息
 */
public interface IPriceComparator {
    /**
     * 当前的sdk是否被过滤
     *
     * @return
     */
    boolean isFilterSDK();

    /**
     * 获取当前原始的价格
     *
     * @return
     */
    int getPrice();

    /**
     * 获取排序的价格信息
     *
     * @return
     * @param entity
     */
    int getSortPrice(SlotIDItemConfigEntity entity);

    /**
     *  拿到的价钱是否是小于最低限价
     * @param price
     * @param mSlotIDItemConfigEntity
     * @return
     */
    boolean isLowerThanLimitPrice(int price, SlotIDItemConfigEntity mSlotIDItemConfigEntity);
}
