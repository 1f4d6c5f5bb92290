/*
 * Mutable holder pairing an AdRequestParam with a retry count, both read and replaced through
 * plain accessors.
 */
package com.elvenor.advlib.trdparty.unionset.common;

import com.elvenor.advlib.core.AdRequestParam;

public class AdRequestParamBean
{

    public void setAdRequestParam(AdRequestParam adRequestParam)
    {
        this.adRequestParam = adRequestParam;
    }

    public AdRequestParam getAdRequestParam()
    {
        return adRequestParam;
    }

    public void setRetryNumber(int number)
    {
        retryNumber = number;
    }

    public int getRetryNumber()
    {
        return retryNumber;
    }

    private AdRequestParam adRequestParam;
    private int retryNumber;

    public AdRequestParamBean()
    {
        // Starts at 1, not the int default 0, until setRetryNumber replaces it.
        retryNumber = 1;
    }
}
