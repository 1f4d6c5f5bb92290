/*
 * Holds one slot's parsed config. unMarshal reads its switch list through
 * BidddingConfigEntity.toStringList, reads its timeout, and builds one SlotIDItemConfigEntity per
 * dsp_data element.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个广告位的配置: the DSPs switched on for it, their entries in config order, and its timeout.
 */
public class SlotIDConfigEntity {

    private List<String> dspSwitch;

    /**
     * Entries for all DSPs mixed, in array order; several may share one DSP and retry round.
     */
    private List<SlotIDItemConfigEntity> dspData;

    private long dspTimeout;

    public void unMarshal(JSONObject jsonObject) {
        dspSwitch = BidddingConfigEntity.toStringList(jsonObject.optJSONArray("dsp_switch"));
        // A slot without dsp_timeout gets BidddingConfig.DEFAULT_TIMEOUT instead of 0.
        dspTimeout = jsonObject.optLong("dsp_timeout", BidddingConfig.DEFAULT_TIMEOUT);
        JSONArray jsonArrayData = jsonObject.optJSONArray("dsp_data");
        if (jsonArrayData != null) {
            // A new list on each call; without dsp_data the list stays null, not empty.
            dspData = new ArrayList<>();
            for (int i = 0; i < jsonArrayData.length(); i++) {
                SlotIDItemConfigEntity mSlotIDItemConfigEntity = new SlotIDItemConfigEntity();
                mSlotIDItemConfigEntity.unMarshal(jsonArrayData.optJSONObject(i));
                dspData.add(mSlotIDItemConfigEntity);
            }
        }
    }

    public List<String> getDspSwitch() {
        return dspSwitch;
    }

    public List<SlotIDItemConfigEntity> getDspData() {
        return dspData;
    }

    public long getDspTimeout() {
        return dspTimeout;
    }
}
